/*
 * Performs a token login without showing its own UI, then hands off to another screen and closes.
 * handleIntent reads the token, uid and login type from the intent and starts
 * AccountApi.tokenLogin at once. A failure opens ActivityLogin with an error or retry fragment. A
 * success either opens a bind prompt for older guest accounts or passes the result to LoginFlow.
 * Each outcome is sent to SdkTracker and the activity then exits.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.AccountApi;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;
import com.tortatix.pwrdsdk_lib.common.TimeUtils;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

public class ActivityTransparent extends BaseLanguageActivity {

    private String token;
    private String uid;
    private int loginType;
    private Context context;

    @Override
    protected void initViews() {

    }

    @Override
    protected void onLocaleChanged(Context context) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            context = this;
            token = intent.getStringExtra("token");
            uid = intent.getStringExtra("uid");
            // Falls back to GUEST when the caller passes no "thirdType"; this value, not the
            // server's reply, is what tracking reports.
            loginType = intent.getIntExtra("thirdType", LoginTypes.GUEST);
            tokenLogin();
        }

    }

    private void tokenLogin() {
        // The request is tagged with this activity's toString, so the tag is unique to this
        // instance.
        AccountApi.tokenLogin(context, token, uid, new DataObserver<LoginBean>(context) {
            @Override
            protected String getTag() {
                return context.toString();
            }

            @Override
            protected void onFailure(int errCode, String errorMsg) {
                FileLogger.error("ActivityTransparent---auth tokenLogin fail: code:" + errCode + "  errorMsg" + errorMsg);

                Intent intent = null;
                // One specific server code opens TokenErrorFragment with the login type; every
                // other failure opens the generic TokenLoginFragment.
                if (errCode == 20001) {
                    Bundle data = new Bundle();
                    data.putInt("login_type", loginType);
                    intent = ActivityLogin.createIntent(context, TokenErrorFragment.class, data);
                } else {
                    intent = ActivityLogin.createIntent(context, TokenLoginFragment.class, null);
                }
                context.startActivity(intent);
                exit();
                //数据埋点：登录失败
                SdkTracker.trackLoginFail(context, LoginTypes.getThirdPartyName(loginType), "token", errCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                boolean needShowBindHint = AppPrefs.isShowBindHint(context);
                // Both values are in seconds; e.g. an account created 300000 seconds ago exceeds 3
                // * 24 * 60 * 60 = 259200 and qualifies.
                long accountAge = TimeUtils.currentTimeSeconds() - loginBean.getCreateTime();
                // All three conditions must hold: a guest login, the bind-hint flag still true
                // (its default), and an account older than three days.
                if ((loginBean.getLoginType() == LoginTypes.GUEST) && needShowBindHint && accountAge > 3 * 24 * 60 * 60) {
                    // 游客登录触发弹窗绑定功能
                    PlatformState.getInstance().setLoginInfo(loginBean);
                    AccountDatabase.getInstance().saveAccount(loginBean);
                    // Turns off the show-login-token flag before opening the bind screen.
                    AppPrefs.setShowLoginToken(context, false);

                    Bundle arguments = new Bundle();
                    arguments.putParcelable("bind_hint_loginbean", loginBean);
                    Intent intent = ActivityLogin.createIntent(context, BindHintFragment.class, arguments);
                    context.startActivity(intent);
                } else {
                    LoginFlow.handleLoginSuccess(context, loginBean);
                }

                //数据埋点：登录成功
                SdkTracker.trackLoginSuccess(context, LoginTypes.getThirdPartyName(loginType), loginBean.getUid(), "token");

                // Runs on both branches after tracking, so the activity never stays open after a
                // success.
                exit();
            }

        });
    }
}
