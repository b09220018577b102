package com.tortatix.pwrdsdk_base.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one HTTP client: posts JSON to the current base URL and keeps the subscriptions by tag.
 */
public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Gson gson = new Gson();
    private final Map<Object, CompositeDisposable> disposables = new HashMap<>();
    private OkHttpClient client;
    private volatile String baseUrl;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String baseUrl, OkHttpClient.Builder builder, ApiException.FailoverListener listener) {
        this.client = builder.build();
        this.baseUrl = baseUrl;
        ApiException.setFailoverListener(listener);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public <T> Observable<StandardBaseResult<T>> post(final String path, final Map<String, String> headers, final Object body, final Type resultType) {
        return Observable.create(new ObservableOnSubscribe<StandardBaseResult<T>>() {
            @Override
            public void subscribe(ObservableEmitter<StandardBaseResult<T>> emitter) {
                Request.Builder requestBuilder = new Request.Builder().url(getBaseUrl() + path)
                        .post(RequestBody.create(JSON, gson.toJson(body)));
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    requestBuilder.header(header.getKey(), header.getValue());
                }
                final Call call = client.newCall(requestBuilder.build());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new ApiException("HTTP " + response.code());
                    }
                    StandardBaseResult<T> result = gson.fromJson(response.body().string(),
                            TypeToken.getParameterized(StandardBaseResult.class, resultType).getType());
                    emitter.onNext(result);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public synchronized void addDisposable(Object tag, Disposable d) {
        CompositeDisposable composite = disposables.get(tag);
        if (composite == null) {
            composite = new CompositeDisposable();
            disposables.put(tag, composite);
        }
        composite.add(d);
    }

    public synchronized void cancel(Object tag) {
        CompositeDisposable composite = disposables.remove(tag);
        if (composite != null) {
            composite.dispose();
        }
    }
}
