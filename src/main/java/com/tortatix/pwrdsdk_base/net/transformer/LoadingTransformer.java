/*
 * Wraps an Observable so the request runs on the IO scheduler while a modal LoadingDialog is shown
 * for its lifetime. One dialog is created per LoadingTransformer and shared by every transformer
 * that withLoading returns. When loading is true, the dialog is shown on the main thread at
 * subscription and dismissed in doFinally after the stream ends or is disposed. Results are
 * delivered on the main thread.
 */
package com.tortatix.pwrdsdk_base.net.transformer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_base.util.FileLogger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoadingTransformer {

    private LoadingDialog dialog;

    private final String TAG = "--Transformer--";

    public LoadingTransformer(Context context) {
        dialog = new LoadingDialog(context);
        // Non-cancelable, so the user cannot close the dialog while the request is in flight; only
        // the doFinally step below closes it.
        dialog.setCancelable(false);
    }

    /**
     * 将加载框封装到RxJava {@link ObservableTransformer}中
     * @param loading 是否需要显示加载框
     * */
    public <T> ObservableTransformer<T,T> withLoading(final boolean loading){

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                /**
                 * 上游的订阅及其后续事件切换到IO线程；取消订阅也在IO线程执行。
                 * doOnSubscribe：其后紧跟的subscribeOn使其在UI线程执行，因此可在此显示加载框
                 * */
                return upstream.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                // With loading false the dialog is never touched, so silent
                                // requests can share this instance without flashing the dialog.
                                if (loading && dialog != null) {
                                    try {
                                        // show() can throw once the activity behind the dialog's
                                        // context is gone; the error is logged so the subscription
                                        // still goes ahead.
                                        dialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        FileLogger.error(TAG + "dialog activity销毁");
                                    }
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (loading && dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        FileLogger.error(TAG + "dialog activity销毁");
                                    }

                                }
                            }
                        });
            }
        };
    }
}
