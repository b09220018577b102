/*
 * Routes each StandardBaseResult delivered through onNext to the subclass callbacks. A zero code
 * reaches onSuccess with the unwrapped result. Any other code reaches onFailure, sometimes after
 * an alert dialog or toast picked by the message type. The dialog is built from the context held
 * by BaseObserver.
 */
package com.tortatix.pwrdsdk_lib.api.net.callback;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.net.observer.BaseObserver;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_base.util.ToastUtils;

/**
 * 对返回的data作处理
 * 获取data的值,错误提示等处理
 * 请求错误会调用OnFailure
 * success为data中的数据,已经去除了多余的部分
 */
public abstract class DataObserver<T> extends BaseObserver<T> {

    protected DataObserver(Context context) {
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
        // Without a context no callback runs at all, so the subscriber hears neither success nor
        // failure for this value.
        if (context == null) {
            return;
        }
        // 服务端数据为空
        if (result == null) {
            // A null result goes to onFailure with code 0 and a fixed text, and nothing is shown
            // to the user.
            onFailure(0, "data from server is null");
            return;
        }
        // 请求错误code 不为 0
        if (result.getCode() != 0) {
            // 为 "" 或者 null
            if (TextUtils.isEmpty(result.getMessage())||TextUtils.isEmpty(result.getMessageType())) {
                onFailure(result.getCode(), result.getMessage());
                return;
            }
            // 根据 messageType 类型处理
            switch (result.getMessageType()) {
                case "ALERT":
                    // The dialog is not cancelable, so onFailure runs only when the user taps the
                    // positive button; until then the caller gets no callback. With code 1002 and
                    // message "Busy" the dialog reads " (1002) Busy".
                    new AlertDialog.Builder(context)
                            .setMessage(" (" + result.getCode() + ") " + result.getMessage())
                            .setCancelable(false)
                            .setPositiveButton(ResourceLookup.getString(context, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onFailure(result.getCode(), result.getMessage());
                                }
                            })
                            .show();
                    break;
                case "TOAST":
                    // The toast is shown and then onFailure runs at once, unlike the ALERT case,
                    // which waits for the user.
                    ToastUtils.show(" (" + result.getCode() + ") " + result.getMessage());
                    onFailure(result.getCode(), result.getMessage());
                    break;
                default:
                    // An unknown type is reported as code -1, with the messageType itself as the
                    // message text, so the server code and message are not passed on.
                    onFailure(-1, result.getMessageType());
                    FileLogger.error("---DataObserver---message type not exist");
                    break;
            }
        } else {
            // Only code 0 counts as success; the wrapper is dropped and just its result is handed
            // on.
            onSuccess(result.getResult());
        }
    }
}
