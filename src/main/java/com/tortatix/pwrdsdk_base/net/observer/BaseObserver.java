/*
 * Base RxJava observer for StandardBaseResult responses. On subscribe it registers the Disposable
 * with RequestManager under the subclass's getTag(), so the request can later be cancelled by that
 * tag. Any stream error is converted by ApiException into a message and passed to onFailure with
 * code -1. onNext is left to subclasses.
 */
package com.tortatix.pwrdsdk_base.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<StandardBaseResult<T>> {
    protected Context context;

    protected BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        RequestManager.getInstance().addDisposable(getTag(), d);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        onFailure(-1, ApiException.handleException(e).getMessage());
    }

    protected abstract void onSuccess(T result);

    protected abstract void onFailure(int code, String msg);

    protected abstract String getTag();
}
