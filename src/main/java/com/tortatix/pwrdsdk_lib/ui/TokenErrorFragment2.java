/*
 * Shows a screen telling the user that their saved login token failed, and lets them either cancel
 * or log in again with the same kind of account. The login type comes in as the "login_type"
 * argument in initData. When Confirm is pressed, that type chooses between two paths: a
 * third-party auth through ThirdAuthManager followed by AccountApi.thirdLogin, or a direct
 * AccountApi.guestLogin. Cancel, auth failure and request failure each tell the PlatformState
 * login callback, when one is set, and then close the hosting activity. Success hands the
 * LoginBean to LoginFlow.handleLoginSuccess before closing.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class TokenErrorFragment2 extends BaseLanguageFragment {
    /**
     * ViewInjector.inject fills these three views from the layout ids named in their ViewMapping
     * annotations, so they stay null until createContentView has run.
     */
    @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
    TextView tvErrorMsg;

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    Button btnCancel;

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    Button btnConfirm;

    /**
     * 0 --- guest
     * 1 --- fb
     * 2 --- google
     */
    private int type;

    @Override
    protected View createContentView(View container) {
        // The layout is found by its resource name at runtime and inflated with no parent, so it
        // takes no layout params from the container.
        View view = LayoutInflater
            .from(hostActivity)
            .inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_token_error"), null);
        // Injection must happen before initViews, because initViews sets text and listeners on the
        // injected views.
        ViewInjector.inject(this, view);
        initViews();
        return view;
    }

    @Override
    protected void initData() {
        // With no arguments, type keeps its default of 0, and Bundle.getInt also returns 0 when
        // "login_type" is missing.
        if (getArguments() != null) {
            type = getArguments().getInt("login_type");
        }
    }

    @Override
    protected void onLocaleChanged(Context context) {
        bindTexts(context);
    }

    /**
     * This takes a Context so that onLocaleChanged can pass a context for the new locale, while
     * initViews passes hostActivity.
     */
    private void bindTexts(Context context) {
        btnConfirm.setText(ResourceLookup.getString(context, "global_lib_login"));
        btnCancel.setText(ResourceLookup.getString(context, "global_lib_create_cancel"));
        tvErrorMsg.setText(ResourceLookup.getString(context, "global_lib_token_error"));
    }

    private void initViews() {
        bindTexts(hostActivity);
        btnCancel.setOnClickListener(new View.OnClickListener() {//关闭页面,登录取消
            @Override
            public void onClick(View view) {
                if (PlatformState.getInstance().getLoginCallback() != null) {
                    PlatformState.getInstance().getLoginCallback().onLoginCancel();
                }
                exitActivity();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() { //token登录失败需要重新登录
            @Override
            public void onClick(View view) {
                // The stored type picks the platform key that ThirdAuthManager expects ("fb" or
                // "google"), or the guest request.
                switch (type) {
                    case LoginTypes.FACEBOOK:
                        thirdPartyLogin("fb");
                        break;
                    case LoginTypes.GOOGLE:
                        thirdPartyLogin("google");
                        break;
                    case LoginTypes.GUEST:
                        guestLogin();
                        break;
                    default:
                        // An unmatched type only writes a log line, so the screen stays open and
                        // no callback is made.
                        FileLogger.error("please check login_type");
                        break;
                }
            }
        });
    }


    /**
     * The same platform string is checked again in onAuthSuccess to choose the LoginTypes value
     * that is sent to the server.
     */
    private void thirdPartyLogin(String platform) {
        ThirdAuthManager.getInstance().login(hostActivity, platform, new ThirdAuthListener() {
            @Override
            public void onAuthFail() {
                FileLogger.error("---FragmentTokenErrorGame---三方登录失败");
                if (PlatformState.getInstance().getLoginCallback() != null) {
                    // Auth failure reports code 102 with "third_auth_fail", and cancel reports 101
                    // with "third_auth_cancel". Either way the activity closes afterwards.
                    PlatformState.getInstance().getLoginCallback().onLoginFail(102, "third_auth_fail");
                }
                exitActivity();
            }

            @Override
            public void onAuthCancel() {
                FileLogger.error("---FragmentTokenErrorGame---三方登录取消");
                if (PlatformState.getInstance().getLoginCallback() != null) {
                    PlatformState.getInstance().getLoginCallback().onLoginFail(101, "third_auth_cancel");
                }
                exitActivity();
            }

            @Override
            public void onAuthSuccess(String channelId, String name, String email, String picUrl, String channelToken) {
                // The provider's channelId and channelToken become the credentials for the server
                // login. A platform string that matches neither case does nothing, and the screen
                // stays open.
                switch (platform) {
                    case "fb":
                        thirdLogin(channelId, channelToken, name, picUrl, LoginTypes.FACEBOOK);
                        break;
                    case "google":
                        thirdLogin(channelId, channelToken, name, picUrl, LoginTypes.GOOGLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The type parameter here hides the field of the same name, so this method uses the value
     * passed in by onAuthSuccess.
     */
    private void thirdLogin(String channelId, String channelToken, String name, String picUrl, int type) {
        AccountApi.thirdLogin(hostActivity, channelId, channelToken, name, picUrl, type, new DataObserver<LoginBean>(hostActivity) {
            @Override
            protected String getTag() {
                // The fragment instance's string is used as the tag for this request.
                return TokenErrorFragment2.this.toString();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                FileLogger.error("---FragmentTokenErrorGame---" + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + msg);
                // A -1 code also shows the warm-prompt toast. Every failure code is logged,
                // reported to the login callback if one is set, and ends with the activity
                // closing.
                if (errorCode == -1) {
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_warm_prompt_hint"));
                }
                if (PlatformState.getInstance().getLoginCallback() != null) {
                    PlatformState.getInstance().getLoginCallback().onLoginFail(errorCode, msg);
                }
                exitActivity();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // On success, LoginFlow receives the LoginBean before the activity is closed.
                LoginFlow.handleLoginSuccess(hostActivity, loginBean);
                exitActivity();
            }
        });
    }

    /**
     * This handles failure and success the same way thirdLogin does, but the request needs no
     * third-party credentials.
     */
    private void guestLogin() {
        AccountApi.guestLogin(hostActivity, new DataObserver<LoginBean>(hostActivity) {
            @Override
            protected String getTag() {
                return TokenErrorFragment2.this.toString();
            }

            @Override
            protected void onFailure(int errorCode, String msg) {
                FileLogger.error("---FragmentTokenErrorGame---" + "thirdLogin fail: code:" + errorCode + "  errorMsg:" + msg);
                if (errorCode == -1) {
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_warm_prompt_hint"));
                }
                if (PlatformState.getInstance().getLoginCallback() != null) {
                    PlatformState.getInstance().getLoginCallback().onLoginFail(errorCode, msg);
                }
                exitActivity();
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlow.handleLoginSuccess(hostActivity, loginBean);
                exitActivity();
            }
        });
    }
}
