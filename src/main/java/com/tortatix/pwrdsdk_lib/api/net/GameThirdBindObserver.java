/*
 * Handles the response to binding a third-party account. The bind callback receives the uid and
 * token first, then the LoginBean becomes the current login in PlatformState and is saved to
 * AccountDatabase.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountDatabase;

public class GameThirdBindObserver extends GameObserver<LoginBean> {

    /**
     * Called without a null check on both paths, so it must be non-null.
     */
    private IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback;

    public GameThirdBindObserver(Context context, IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback) {
        super(context);
        this.bindCallback = bindCallback;
    }

    @Override
    protected void onSuccess(LoginBean data) {
        // A null response returns silently, so neither the bind callback nor any stored login
        // state is touched.
        if (data == null) {
            return;
        }
        bindCallback.onBindSuccess(data.getUid(), data.getToken());
        PlatformState.getInstance().setLoginInfo(data);
        AccountDatabase.getInstance().saveAccount(data);
    }

    @Override
    protected void onFailure(int code, String msg) {
        FileLogger.error("---GameThirdBindObserver---onError：" + code + msg);
        bindCallback.onBindFail(code, msg);
    }

    @Override
    protected String getTag() {
        return context.toString();
    }
}
