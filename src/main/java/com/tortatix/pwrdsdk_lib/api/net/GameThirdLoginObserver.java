/*
 * Handles the third-party login response. A non-null LoginBean goes to
 * LoginFlow.handleLoginSuccess, while a failure is logged and reported to the login callback held
 * in PlatformState.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;

public class GameThirdLoginObserver extends GameObserver<LoginBean> {


    public GameThirdLoginObserver(Context context) {
        super(context);
    }

    @Override
    protected void onFailure(int code, String msg) {
        FileLogger.error("--GameThirdLoginObserver--" + ":onError:" + code + msg);
        // Unlike the guest-login path, this calls the login callback without a null check, so one
        // must be registered first.
        PlatformState.getInstance().getLoginCallback().onLoginFail(code, msg);
    }

    @Override
    protected void onSuccess(LoginBean data) {
        // A null response returns silently, and no login callback is invoked.
        if (data == null) {
            return;
        }
        LoginFlow.handleLoginSuccess(context, data);
    }

    @Override
    protected String getTag() {
        return context.toString();
    }
}
