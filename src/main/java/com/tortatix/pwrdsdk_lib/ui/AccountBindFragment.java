/*
 * Lets the current user link a Facebook or Google identity to their account. A row tap starts a
 * third-party sign-in through ThirdAuthManager. Its success feeds bindAccount, which calls
 * AccountApi.bindThird with the user's uid and token. The reply either completes a pending login,
 * or updates PlatformState and the local account store while the page stays open. The fields
 * userInfo, needRefresh, fromOpenLogin and bindHintLoginBean are shared by the callbacks and
 * decide both what the rows show and where back navigation leads. When BindHintFragment opens this
 * page, its arguments carry a login result still waiting to be completed.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.tortatix.auth.ThirdAuthListener;
import com.tortatix.auth.ThirdAuthManager;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

public class AccountBindFragment extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_account_bind_header", type = "id")
    private SdkHeadTitleView headTitleView;
    @ViewMapping(str_ID = "global_account_bind_hint", type = "id")
    private TextView hintText;
    @ViewMapping(str_ID = "global_account_bind_fb_go_text", type = "id")
    private TextView fbGoText;
    @ViewMapping(str_ID = "global_account_bind_fb_go_img", type = "id")
    private ImageView fbGoImage;
    @ViewMapping(str_ID = "global_account_bind_google_go_text", type = "id")
    private TextView googleGoText;
    @ViewMapping(str_ID = "global_account_bind_google_go_img", type = "id")
    private ImageView googleGoImage;
    @ViewMapping(str_ID = "global_account_bind_fb_go", type = "id")
    private LinearLayout fbGoLayout;
    @ViewMapping(str_ID = "global_account_bind_google_go", type = "id")
    private LinearLayout googleGoLayout;
    /**
     * Snapshot of PlatformState's user, taken in initData and re-read after a bind that keeps the
     * page open; while it is null, bindAccount and updateBindState both do nothing.
     */
    private UserInfo userInfo;
    /**
     * Set only after a bind that kept this page open; finishWithResult passes it back as
     * "user_center_need_refresh" so the previous page can tell that a binding changed.
     */
    private boolean needRefresh;
    // opened from the bind hint shown during login
    private boolean fromOpenLogin;
    /**
     * Login result handed over by BindHintFragment under "bind_hint_loginbean"; going back
     * completes login with it, but a successful bind completes login with the newer bean from the
     * server instead.
     */
    private LoginBean bindHintLoginBean;

    /**
     * Any account type other than GOOGLE is reported as a Facebook bind.
     */
    private void reportBindResult(int accountType, String result) {
        if (accountType == LoginTypes.GOOGLE) {
            SdkTracker.trackClickGoogleBind(hostActivity, result);
        } else {
            SdkTracker.trackClickFbBind(hostActivity, result);
        }
    }


    /**
     * Hands the bean to LoginFlow first and only then exits, so the login is handled before the
     * activity goes away.
     */
    private void saveLoginAndFinish(LoginBean loginBean) {
        LoginFlow.handleLoginSuccess(hostActivity, loginBean);
        exitActivity();
    }

    /**
     * type must be "fb" or "google"; the success callback maps it to a LoginTypes value, and any
     * other string authenticates but binds nothing. Failure and cancel only show a toast and leave
     * the page as it was.
     */
    private void startThirdPartyLogin(final String type) {
        ThirdAuthManager.getInstance().login(hostActivity, type, new ThirdAuthListener() {
            @Override
            public void onAuthFail() {
                FileLogger.error("---FragmentAccountBind---onLoginFail : ");
                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_authority_fail"));
            }

            @Override
            public void onAuthSuccess(String openId, String nickName, String email, String photo, String token) {
                FileLogger.debug("---FragmentAccountBind---onLoginSuccess : " + type);
                switch (type) {
                    case "fb":
                        bindAccount(openId, token, LoginTypes.FACEBOOK, nickName, photo);
                        break;
                    case "google":
                        bindAccount(openId, token, LoginTypes.GOOGLE, nickName, photo);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onAuthCancel() {
                FileLogger.debug("---FragmentAccountBind---onLoginCancel : ");
                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_bind_cancel_hint"));
            }
        });
    }


    /**
     * Does nothing, and shows nothing, when userInfo is null. Otherwise links the third-party
     * openId and access token to the account named by the current uid and token.
     */
    private void bindAccount(String openId, String accessToken, final int accountType, String nickName, String picUrl) {
        if (userInfo != null) {
            AccountApi.bindThird(hostActivity, userInfo.getUid(), userInfo.getToken(), openId, accessToken, accountType,
                    nickName, picUrl, new DataObserver<LoginBean>(hostActivity) {
                        @Override
                        protected String getTag() {
                            return AccountBindFragment.this.toString();
                        }

                        @Override
                        protected void onFailure(int errorCode, String errorMsg) {
                            reportBindResult(accountType, "failed");
                            FileLogger.error("---DataObserver--- errorMsg : " + errorMsg);
                            // Only errorCode -1 gets the network toast in this override; other
                            // failures are tracked and logged but show nothing here.
                            if (errorCode == -1) {
                                ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_net_error_hint"));
                            }
                        }

                        @Override
                        protected void onSuccess(LoginBean loginBean) {
                            reportBindResult(accountType, "success");
                            FileLogger.debug("---DataObserver---onSuccess : " + loginBean.toString());
                            ToastUtils.show(ResourceLookup.getString(hostActivity, "global_lib_bind_success_hint"));
                            // In the login flow the server's new bean is used instead of
                            // bindHintLoginBean, and the page closes at once.
                            if (fromOpenLogin) {//save and finish
                                saveLoginAndFinish(loginBean);
                            } else {
                                // Otherwise the page stays open. The new login goes into
                                // PlatformState, and userInfo is re-read after setLoginInfo so it
                                // reflects what was just stored. The account is then saved to
                                // AccountDatabase and the rows are redrawn in their bound state.
                                needRefresh = true;
                                PlatformState.getInstance().setLoginInfo(loginBean);
                                userInfo = PlatformState.getInstance().getUserInfo();
                                AccountDatabase.getInstance().saveAccount(loginBean);
                                updateBindState(hostActivity);
                            }
                        }
                    });
        }
    }

    /**
     * applyTexts must run before updateBindState: it resets both rows to the "go" text, and
     * updateBindState then overwrites the bound row. The reverse order would lose the bound label
     * after a locale change.
     */
    private void updateViews(Context context) {
        applyTexts(context);
        updateBindState(context);
    }

    /**
     * For a FACEBOOK account, the Facebook row shows the bound label, hides its arrow and stops
     * responding, and the Google row is hidden; GOOGLE is the mirror case. Any other type leaves
     * both rows open. Nothing here undoes these changes. Integer.valueOf throws
     * NumberFormatException if the type is null or not a whole number.
     */
    private void updateBindState(Context context) {
        if (userInfo != null) {
            int type = Integer.valueOf(userInfo.getType());
            switch (type) {
                case LoginTypes.FACEBOOK:
                    fbGoText.setText(ResourceLookup.getString(context, "global_lib_account_have_bind"));
                    fbGoImage.setVisibility(View.GONE);
                    fbGoLayout.setClickable(false);
                    googleGoLayout.setVisibility(View.GONE);
                    break;
                case LoginTypes.GOOGLE:
                    googleGoText.setText(ResourceLookup.getString(context, "global_lib_account_have_bind"));
                    googleGoImage.setVisibility(View.GONE);
                    googleGoLayout.setClickable(false);
                    fbGoLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyTexts(Context context) {
        headTitleView.setTitleText(ResourceLookup.getString(context, "global_lib_account_bind_title"));
        hintText.setText(ResourceLookup.getString(context, "global_lib_account_bind_hint"));
        fbGoText.setText(ResourceLookup.getString(context, "global_lib_bind_hint_go"));
        googleGoText.setText(ResourceLookup.getString(context, "global_lib_bind_hint_go"));
    }

    private void initListeners() {
        headTitleView.setLeftVisibility(View.VISIBLE);
        headTitleView.setClickHeadListener(new SdkHeadTitleView.HeadClickListener() {
            @Override
            public void onBackClick() {
                navigateBack();
            }

            // Left empty, so a close click does nothing on this page.
            @Override
            public void onCloseClick() {

            }
        });
        googleGoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startThirdPartyLogin("google");
            }
        });
        fbGoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startThirdPartyLogin("fb");
            }
        });
        // Runs after the click listeners are set, because setOnClickListener makes a view
        // clickable again and would undo the setClickable(false) that updateBindState applies to a
        // bound row.
        updateViews(hostActivity);
        SdkTracker.trackShowBindView(hostActivity);
    }


    /**
     * In the login flow, back completes the pending login with bindHintLoginBean and exits; if no
     * bean was passed, back is ignored and the page stays. Otherwise the page pops and reports
     * whether a bind happened.
     */
    private void navigateBack() {
        if (fromOpenLogin) {
            if (bindHintLoginBean != null) {
                saveLoginAndFinish(bindHintLoginBean);
            }
        } else {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("user_center_need_refresh", needRefresh);
        popToPrevious(bundle);
    }

    @Override
    protected View createContentView(View parent) {
        // Inflated with a null parent. The annotated view fields are then filled by
        // ViewInjector.inject, which must run before initListeners because nothing else here
        // assigns them.
        View rootView = LayoutInflater.from(hostActivity).inflate(ResourceLookup.getLayoutId(hostActivity, "global_fragment_account_bind_view"), null);
        ViewInjector.inject(this, rootView);
        initListeners();
        return rootView;
    }

    @Override
    protected void initData() {
        // Without arguments, fromOpenLogin stays false and bindHintLoginBean stays null, so the
        // page takes the non-login path on bind and on back.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromOpenLogin = bundle.getBoolean("from_open_login", false);
            bindHintLoginBean = bundle.getParcelable("bind_hint_loginbean");
        }
        userInfo = PlatformState.getInstance().getUserInfo();
    }

    @Override
    protected void onLocaleChanged(Context context) {
        updateViews(context);
    }

    /**
     * System back shares navigateBack with the header's back button, so both leave the page the
     * same way.
     */
    @Override
    public void handleBack() {
        navigateBack();
    }
}
