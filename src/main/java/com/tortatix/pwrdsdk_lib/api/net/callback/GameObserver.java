/*
 * Routes each StandardBaseResult from onNext to onSuccess or onFailure by its code, logging
 * unexpected codes and replacing the text of code -1 with a fixed message.
 */
package com.tortatix.pwrdsdk_lib.api.net.callback;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.observer.BaseObserver;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.util.FileLogger;

/**
 * Maps the code of each emitted StandardBaseResult to onSuccess or onFailure,
 * calling exactly one of them per result.
 */
public abstract class GameObserver<T> extends BaseObserver<T> {
    protected GameObserver(Context context) {
        super(context);
    }

    @Override
    public void onNext(StandardBaseResult<T> value) {
        handleResult(value);
    }

    /**
     * 处理返回的结果
     */
    public void handleResult(StandardBaseResult<T> result) {
        // With no context, neither callback runs.
        if (context == null) {
            return;
        }

        if (result == null) {
            // A null result is reported with code -1, the same code the network case below uses.
            onFailure(-1, "data from server is null");
            return;
        }
        String errorMessage;
        int errorCode;

        switch (result.getCode()){
            // Code -1 keeps its code, but the server message is swapped for a fixed text and
            // nothing is logged.
            case -1:
                errorCode = -1;
                errorMessage = "network error";
                break;
            case 0:
                onSuccess(result.getResult());
                // Returning here skips the shared onFailure call after the switch.
                return;
            default:
                FileLogger.error("---GameObserver---code : " + result.getCode() + " message : " + result.getMessage());
                errorCode = result.getCode();
                errorMessage = result.getMessage();
                break;
        }
       onFailure(errorCode,errorMessage);
    }
}
