/*
 * Handles the guest-login response. A successful LoginBean is handed to
 * LoginFlow.handleLoginSuccess. A failure is logged and passed to the login callback in
 * PlatformState when one is registered.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;

public class GameGuestLoginObserver extends GameObserver<LoginBean> {

    public GameGuestLoginObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(LoginBean data) {
        FileLogger.debug("---GameGuestLoginObserver---onSuccess : " + data.toString());
        LoginFlow.handleLoginSuccess(context, data);
    }

    @Override
    protected void onFailure(int code, String msg) {
        FileLogger.error("---GameGuestLoginObserver---onError : " + code + msg);
        if (PlatformState.getInstance().getLoginCallback() != null) {
            PlatformState.getInstance().getLoginCallback().onLoginFail(code, msg);
        }
    }

    /**
     * Returns the context's string form, so observers built with the same context share one tag.
     */
    @Override
    protected String getTag() {
        return context.toString();
    }
}
