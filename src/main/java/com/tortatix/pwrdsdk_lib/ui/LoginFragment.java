/*
 * Login screen with three entry points: guest, Google and Facebook. Each button first records a
 * click event, then starts its login. A guest login goes straight to AccountApi.guestLogin. A
 * third-party login first authenticates through ThirdAuthManager, then sends the returned uid and
 * token to AccountApi.thirdLogin. Both success paths hand the LoginBean to
 * LoginFlow.handleLoginSuccess, track the result and close the host activity. Pressing back while
 * this is the only fragment reports a cancelled login to the registered login callback.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;


import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

/**
 * 登陆界面
 */
public class LoginFragment extends BaseLanguageFragment {

    /**
     * The three button fields are filled by ViewInjector from the ViewMapping ids, so they stay
     * null until inject runs on the inflated layout.
     */
    @ViewMapping(str_ID = "btn_login_guest", type = "id")
    Button guestButton;
    @ViewMapping(str_ID = "view_login_google", type = "id")
    View googleButton;
    @ViewMapping(str_ID = "view_login_facebook", type = "id")
    View facebookButton;

    @Override
    protected View createContentView(View view) {
        View contentView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_login_view"), null);
        ViewInjector.inject(this, contentView);
        SdkTracker.trackShowLoginView(hostActivity);
        // Has to follow inject; otherwise the listeners would be set on null fields.
        bindClicks();
        return contentView;
    }

    private void bindClicks() {
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkTracker.trackClickGuest(hostActivity);
                guestLogin();
            }
        });

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkTracker.trackClickGoogleLogin(hostActivity);
                // The kind strings "google" and "fb" must match the cases in onAuthSuccess; any
                // other string would authenticate and then stop at the default branch.
                startThirdLogin("google");
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkTracker.trackClickFbLogin(hostActivity);
                startThirdLogin("fb");
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void guestLogin() {
        AccountApi.guestLogin(hostActivity, new DataObserver<LoginBean>(hostActivity) {
            @Override
            protected String getTag() {
                return LoginFragment.this.toString();
            }

            @Override
            protected void onFailure(int errCode, String errorMsg) {
                FileLogger.error("---DataObserver---guestLogin fail: code:" + errCode + "  errorMsg:" + errorMsg);
                if (errCode == -1) {
                    // Only code -1 shows the reminder toast; every failure is still logged and
                    // tracked.
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_warm_prompt_hint"));
                }
                // The failure reason is sent as "code:message"; for example, code 3 with message
                // "timeout" becomes "3:timeout". Guest logins are tagged "ge".
                SdkTracker.trackLoginFail(context, "ge", "user", errCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean response) {
                // Login handling runs before tracking and exitActivity, because exitActivity
                // closes the host and so must come last.
                LoginFlow.handleLoginSuccess(hostActivity, response);
                SdkTracker.trackLoginSuccess(context, "ge",
                        response.getUid(), "user");
                exitActivity();
            }
        });
    }

    private void startThirdLogin(String thirdKind) {
        ThirdAuthManager.getInstance().login(hostActivity, thirdKind, new ThirdAuthListener() {
            @Override
            public void onAuthFail() {
                FileLogger.error("---FragmentLogin---三方登录失败");
                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_authority_fail"));
                // Authentication failures and cancellations are tracked with fixed reason strings
                // instead of a server "code:message" pair, because they happen before any server
                // request.
                SdkTracker.trackLoginFail(hostActivity, thirdKind, "user",
                        "102:third_auth_fail");
            }

            @Override
            public void onAuthCancel() {
                FileLogger.error("---FragmentLogin---三方登录取消");
                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_login_cancel"));
                SdkTracker.trackLoginFail(hostActivity, thirdKind, "user",
                        "101:third_auth_cancel");
            }

            @Override
            public void onAuthSuccess(String uid, String fullName, String email, String avatar, String token) {
                // Converts the kind string into its LoginTypes constant for the server call.
                switch (thirdKind) {
                    case "fb":
                        thirdLogin(uid, token, fullName, avatar, LoginTypes.FACEBOOK);
                        break;
                    case "google":
                        thirdLogin(uid, token, fullName, avatar, LoginTypes.GOOGLE);
                        break;
                    default:
                        FileLogger.error("---FragmentLogin---please check thirdKind");
                        break;
                }

            }

        });
    }

    private void thirdLogin(String uid, String token, String fullName, String avatar, int loginType) {
        AccountApi.thirdLogin(hostActivity, uid, token, fullName, avatar, loginType, new DataObserver<LoginBean>(hostActivity) {
            @Override
            protected String getTag() {
                return LoginFragment.this.toString();
            }

            @Override
            protected void onFailure(int code, String errorMsg) {
                FileLogger.error("---FragmentLogin---thirdLogin fail: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_warm_prompt_hint"));
                }
                // The source name comes from the loginType argument here, while the success path
                // reads it from the server's LoginBean.
                SdkTracker.trackLoginFail(context, LoginTypes.getThirdPartyName(loginType), "user", code + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlow.handleLoginSuccess(hostActivity, loginBean);
                SdkTracker.trackLoginSuccess(context, LoginTypes.getThirdPartyName(loginBean.getLoginType()),
                        loginBean.getUid(), "user");
                exitActivity();
            }
        });
    }


    @Override
    protected void onLocaleChanged(Context context) {

    }

    @Override
    public void handleBack() {
        // Reports a cancelled login only when no other fragment is below this one, so backing out
        // of a deeper screen to this one does not cancel the login.
        if (isOnlyFragment(this)) {
            if (PlatformState.getInstance().getLoginCallback() != null) {
                PlatformState.getInstance().getLoginCallback().onLoginCancel();
            }
        }
        super.handleBack();
    }

}
