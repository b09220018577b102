/*
 * Completes a logout after the server accepts it. The current user is removed from AccountDatabase
 * by uid, the user info in PlatformState is cleared, and the logout callback is told of success.
 * On failure, the error is logged and passed to that callback.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;

public class GameLogoutObserver extends GameObserver<Object> {
    public GameLogoutObserver(Context context) {
        super(context);
    }

    @Override
    protected void onSuccess(Object response) {
        UserInfo userInfo = PlatformState.getInstance().getUserInfo();
        // The uid has to be read here, before clearUserInfo below discards the user info.
        AccountDatabase.getInstance().removeUser(userInfo.getUid());
        PlatformState.getInstance().clearUserInfo();
        PlatformState.getInstance().getLogoutCallback().onLogoutSuccess();
    }

    @Override
    protected void onFailure(int code, String msg) {
        FileLogger.error("---GameLogoutObserver---onError : " + code + msg);
        PlatformState.getInstance().getLogoutCallback().onLogoutFail(code, msg);
    }

    @Override
    protected String getTag() {
        return context.toString();
    }
}
