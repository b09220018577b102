/*
 * Handles a token-login response. Success goes to LoginFlow.handleLoginSuccess. Error code 20001
 * opens the login activity on TokenErrorFragment2, passing along the login type. Every other error
 * is reported to the login callback in PlatformState.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;
import com.tortatix.pwrdsdk_lib.ui.TokenErrorFragment2;

public class GameTokenLoginObserver extends GameObserver<LoginBean> {

    /**
     * Used only to pass to the error screen under the key login_type when the server returns
     * 20001.
     */
    private int loginType;

    public GameTokenLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    @Override
    protected void onSuccess(LoginBean data) {
        FileLogger.debug("---GameTokenLoginObserver---onSuccess : " + data.toString());
        LoginFlow.handleLoginSuccess(context, data);
    }

    @Override
    protected void onFailure(int code, String msg) {
        FileLogger.error("---GameTokenLoginObserver---onError：" + code + msg);
        if (code == 20001) {
            Bundle bundle = new Bundle();
            bundle.putInt("login_type", this.loginType);
            Intent intent = com.tortatix.pwrdsdk_lib.ui.ActivityLogin.createIntent(context, TokenErrorFragment2
                    .class, bundle);
            context.startActivity(intent);
        } else {
            // Code 20001 never reaches the login callback; the error screen takes over instead,
            // and all other codes land here.
            PlatformState.getInstance().getLoginCallback().onLoginFail(code, msg);
        }

    }

    @Override
    protected String getTag() {
        return context.toString();
    }

}
