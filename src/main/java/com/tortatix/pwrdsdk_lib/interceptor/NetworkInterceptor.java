package com.tortatix.pwrdsdk_lib.interceptor;

import android.content.Context;

import com.tortatix.pwrdsdk_base.util.FileLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and proceeds; switching domain on failure is done by ApiException.
 */
public class NetworkInterceptor implements Interceptor {
    public NetworkInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The full URL, query string included, goes to the log file.
        FileLogger.debug("request: " + request.method() + " " + request.url());
        // There is no retry here; an IOException from proceed goes back to the caller.
        return chain.proceed(request);
    }
}
