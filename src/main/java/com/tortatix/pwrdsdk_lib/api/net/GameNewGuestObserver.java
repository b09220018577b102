/*
 * Handles the response to a new-guest-account request. On success, the optional new-guest callback
 * receives the new uid and token, and the LoginBean is then passed to LoginFlow.handleLogout. On
 * failure, the error is logged and sent to the same callback.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.login.LoginFlow;

public class GameNewGuestObserver extends GameObserver<LoginBean> {

    /**
     * May be null; both the success and failure paths check it before use.
     */
    private IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestCallback;

    public GameNewGuestObserver(Context context, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback newGuestCallback) {
        super(context);
        this.newGuestCallback = newGuestCallback;
    }

    @Override
    protected void onSuccess(LoginBean data) {

        FileLogger.debug("---GameNewGuestObserver---onSuccess : " + data.toString());
        if (newGuestCallback != null) {
            newGuestCallback.onNewGuestSuccess(data.getUid(), data.getToken());
        }
        LoginFlow.handleLogout(context, data);
    }

    @Override
    protected void onFailure(int code, String msg) {
        FileLogger.error("---GameNewGuestObserver---onError : " + code + msg);
        if (newGuestCallback != null) {
            newGuestCallback.onNewGuestFail(code, msg);
        }
    }

    @Override
    protected String getTag() {
        return context.toString();
    }
}
