/*
 * Handles the lookup of a third-party user. A successful response either reports the user's uid,
 * login-type name, username and avatar, or reports that no such user exists. A failure is logged
 * and passed to the check callback.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.net.callback.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.common.LoginTypes;

public class GameThirdGetInfoObserver extends GameObserver<LoginBean> {

    private IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkCallback;

    /**
     * The check callback is used without a null check on every path, so a non-null one is
     * required.
     */
    public GameThirdGetInfoObserver(Context context, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkCallback) {

        super(context);
        this.checkCallback = checkCallback;
    }

    @Override
    protected void onSuccess(LoginBean data) {
        //exist为1时回调用户信息，为0时回调用户不存在
        if (data.getExist() == 1) {
            // The numeric login type is converted to a name by LoginTypes.getTypeName before it
            // reaches the callback. An exist value other than 1 or 0 triggers no callback at all.
            checkCallback.onCheckSuccess(data.getUid(), LoginTypes.getTypeName(data.getLoginType()), data.getUsername
                    (), data.getAvatar());
        } else if (data.getExist() == 0) {
            checkCallback.onCheckIsNull();
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        FileLogger.error("---GameThirdGetInfoObserver---onError：" + code + msg);
        checkCallback.onCheckFail(code, msg);
    }

    @Override
    protected String getTag() {
        return context.toString();
    }
}
