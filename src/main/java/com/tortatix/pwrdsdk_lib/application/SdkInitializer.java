/*
 * Sets up the SDK's shared services in order: the HTTP client, the base components, advertising
 * and file logging. Requests go through an OkHttp builder with a network interceptor and 20-second
 * connect and read timeouts.
 */
package com.tortatix.pwrdsdk_lib.application;

import android.app.Application;

import com.tortatix.pwrdsdk_ad.AdvertiseManager;
import com.tortatix.pwrdsdk_base.BaseInitializer;
import com.tortatix.pwrdsdk_base.net.RequestManager;
import com.tortatix.pwrdsdk_base.net.exception.ApiException;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.common.DomainManager;
import com.tortatix.pwrdsdk_lib.interceptor.NetworkInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SdkInitializer {

    public static void init(final Application application) {
        // init network; on failure switch to the next domain
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new NetworkInterceptor(application))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        // The first domain comes from getNextDomain with true; each failover asks it again with
        // false and makes the result the new base URL.
        RequestManager.getInstance().init(application, DomainManager.getNextDomain(application, true), builder, new ApiException.FailoverListener() {
            @Override
            public void onFailover() {
                RequestManager.getInstance().setBaseUrl(DomainManager.getNextDomain(application, false));
            }
        });

        BaseInitializer.init(application);

        // init ad
        AdvertiseManager.init(application, ResourceLookup.getString(application, "af_dev_key"));

        // init fileLogger
        FileLogger.init(application, "PwrdSdk");
    }

}
