/*
 * Offers to log in again with the login type passed in the "login_type" argument, or to cancel.
 * The confirm button picks, by that type, either a guest login or third-party authorization for
 * Facebook or Google followed by a server login through AccountApi. On success, the LoginBean goes
 * to LoginFlow, the success is reported and the activity exits. Any failure, any cancellation and
 * the cancel button all move to TokenLoginFragment. Labels come from localized strings at setup
 * and again on every locale change.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class TokenErrorFragment extends BaseLanguageFragment {

    /**
     * These fields are package-private and are filled by ViewInjector from views found by id name.
     */
    @ViewMapping(str_ID = "tv_token_error_msg", type = "id")
    TextView messageView;

    @ViewMapping(str_ID = "global_token_error_cancel", type = "id")
    Button cancelButton;

    @ViewMapping(str_ID = "global_token_error_ensure", type = "id")
    Button ensureButton;

    /**
     * Read from the arguments in initData, it selects the confirm button's path; it stays 0 when
     * there are no arguments.
     */
    private int loginType;

    /**
     * Callers pass only "fb" or "google"; on success, the platform string is mapped back to its
     * LoginTypes constant for the server login, and any other platform ends without further
     * action.
     */
    private void loginWithThirdParty(final String platform) {
        ThirdAuthManager.getInstance().login(hostActivity, platform, new ThirdAuthListener() {
            @Override
            public void onAuthFail() {
                FileLogger.error("---FragmentTokenError---三方登录失败");
                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_authority_fail"));
                startFragment(TokenLoginFragment.class, null, 1);
                SdkTracker.trackLoginFail(hostActivity, platform, "user", "102:third_auth_fail");
            }

            @Override
            public void onAuthSuccess(String openId, String nickName, String email, String avatar, String accessToken) {
                switch (platform) {
                    case "fb":
                        requestThirdLogin(openId, accessToken, nickName, avatar, LoginTypes.FACEBOOK);
                        return;
                    case "google":
                        requestThirdLogin(openId, accessToken, nickName, avatar, LoginTypes.GOOGLE);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onAuthCancel() {
                FileLogger.error("---FragmentTokenError---三方登录取消");
                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_login_cancel"));
                startFragment(TokenLoginFragment.class, null, 1);
                SdkTracker.trackLoginFail(hostActivity, platform, "user", "101:101");

            }
        });
    }


    /**
     * type is final so the callback can use it to name the platform in failure tracking; on
     * success, the name comes from the LoginBean's own login type instead.
     */
    private void requestThirdLogin(String openId, String accessToken, String nickName, String avatar, final int type) {
        AccountApi.thirdLogin(hostActivity, openId, accessToken, nickName, avatar, type, new DataObserver<LoginBean>(hostActivity) {
            @Override
            protected String getTag() {
                // Both observers in this file return the fragment's toString, so requests from one
                // fragment instance share a tag.
                return TokenErrorFragment.this.toString();
            }

            @Override
            protected void onFailure(int code, String errorMsg) {
                FileLogger.error("---FragmentTokenError---thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                // Code -1 adds a hint toast, and every failure, whatever its code, returns to
                // TokenLoginFragment.
                if (code == -1) {
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_warm_prompt_hint"));
                }
                startFragment(TokenLoginFragment.class, null, 1);
                SdkTracker.trackLoginFail(context, LoginTypes.getThirdPartyName(type), "user", code + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // LoginFlow receives the result before the success is tracked and before
                // exitActivity closes the screen.
                LoginFlow.handleLoginSuccess(hostActivity, loginBean);
                SdkTracker.trackLoginSuccess(context, LoginTypes.getThirdPartyName(loginBean.getLoginType()), loginBean.getUid(), "user");
                exitActivity();
            }
        });
    }

    /**
     * Sets all three labels from strings for the given context; it is used at setup and on every
     * locale change.
     */
    private void applyLabels(Context context) {
        ensureButton.setText(ResourceLookup.getString(context, "global_lib_login"));
        cancelButton.setText(ResourceLookup.getString(context, "global_lib_create_cancel"));
        messageView.setText(ResourceLookup.getString(context, "global_lib_token_error"));
    }

    private void setupListeners() {
        applyLabels(hostActivity);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel opens the token login screen and shows a cancel toast, and tracks
                // nothing.
                startFragment(TokenLoginFragment.class, null, 1);
                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_login_cancel"));

            }
        });

        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (loginType) {
                    case LoginTypes.GUEST:
                        loginAsGuest();
                        break;
                    case LoginTypes.FACEBOOK:
                        loginWithThirdParty("fb");
                        break;
                    case LoginTypes.GOOGLE:
                        loginWithThirdParty("google");
                        break;
                    // Any other type is only logged, and the button then does nothing.
                    default:
                        FileLogger.error("please check login_type");
                        break;
                }
            }
        });

    }

    /**
     * Guest login has no third-party step and reports both outcomes under the platform name "ge".
     */
    private void loginAsGuest() {
        AccountApi.guestLogin(hostActivity, new DataObserver<LoginBean>(hostActivity) {
            @Override
            protected String getTag() {
                return TokenErrorFragment.this.toString();
            }

            @Override
            protected void onFailure(int code, String errorMsg) {
                FileLogger.error("---FragmentTokenError---thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_warm_prompt_hint"));
                }
                startFragment(TokenLoginFragment.class, null, 1);
                SdkTracker.trackLoginFail(context, "ge", "user", code + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlow.handleLoginSuccess(hostActivity, loginBean);
                SdkTracker.trackLoginSuccess(context, "ge", loginBean.getUid(), "user");
                exitActivity();
            }
        });


    }

    @Override
    protected View createContentView(View container) {
        View contentView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_token_error"), null);
        ViewInjector.inject(this, contentView);

        setupListeners();
        return contentView;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Without arguments, loginType keeps its default of 0.
            loginType = getArguments().getInt("login_type");
        }
    }


    @Override
    protected void onLocaleChanged(Context context) {
        applyLabels(context);
    }
}
