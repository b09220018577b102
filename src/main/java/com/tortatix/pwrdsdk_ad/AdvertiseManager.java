/*
 * Routes all ad-event calls to one shared AdvertiseRecorder, which is kept in static fields.
 * ManagerBuilder is a singleton that creates the static RecorderBuilder in initBuilder and passes
 * each platform setter to it. initComplete then stores the built recorder, and setTag, recordEvent
 * and setDebug forward to that recorder once ensureRecorder has passed. init is separate: it
 * starts the AppsFlyer library directly and does not read or change the builder or the recorder.
 */
package com.tortatix.pwrdsdk_ad;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Static facade: initBuilder, then set platforms, then initComplete, before any record call.
 */
public class AdvertiseManager {
    private final static String TAG = "b";

    private static final AdvertiseManager INSTANCE = new AdvertiseManager();

    private AdvertiseManager() {
    }

    public final static AdvertiseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shared by ManagerBuilder and the outer class; stays null until initBuilder, and checkBuilder
     * throws while it is null.
     */
    private static AdvertiseRecorder.RecorderBuilder recorderBuilder;
    /**
     * Null until initComplete; every instance forwarding method depends on it through
     * ensureRecorder.
     */
    private static AdvertiseRecorder recorder;


    /**
     * 初始化AppsFlyer并开始追踪
     *
     * @param application 应用
     * @param afkey       AppsFlyer的key
     */
    public static void init(Application application, String afkey) {

        Log.d(TAG, "appsflyer start init---");
        // Each callback only logs; conversion and attribution data is neither stored nor forwarded
        // anywhere.
        AppsFlyerConversionListener appsflyerListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                Log.d(TAG, "onInstallConversionDataLoaded: ");
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Log.d(TAG, "onInstallConversionFailure: message = " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.d(TAG, "onAppOpenAttribution: ");
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d(TAG, "onAttributionFailure: message = " + s);
            }
        };
        // setAfKey on the builder only checks the key and marks AppsFlyer as enabled, so the
        // library itself is set up here, with the application context.
        AppsFlyerLib.getInstance().init(afkey, appsflyerListener, application.getApplicationContext());

        AppsFlyerLib.getInstance().startTracking(application);

        Log.d(TAG, "appsflyer end init---");
    }


    /**
     * 确保AdvertiseManager 在调用其他公共方法之前，已经调用了initComplete
     */
    private void ensureRecorder() {
        if (recorder == null) {
            // Thrown when initComplete has not run yet.
            throw new RuntimeException("must invoke initComplete(AdvertiseRecorder.getInstance().getBuilder().initComplete()) before invoke record method");
        }
    }

    public void setTag(String tag) {
        ensureRecorder();
        recorder.setTag(tag);
    }

    public void recordEvent(String eventName, HashMap<String, Object> eventMap) {
        ensureRecorder();
        recorder.recordEvent(eventName, eventMap);

    }

    public void setDebug(boolean debug) {
        ensureRecorder();
        recorder.setDebug(debug);
    }



    /**
     * Setters return the same singleton for chaining, and each throws unless initBuilder has
     * already run, because they all write to the shared static recorderBuilder.
     */
    public static class ManagerBuilder {

        private static final ManagerBuilder INSTANCE = new ManagerBuilder();

        private ManagerBuilder() {
        }


        /**
         * 确保ManagerBuilder的setXX方法调用之前已经调用了initBuilder方法
         */
        private void checkBuilder() {
            if (recorderBuilder == null) {
                throw new RuntimeException("must invoke initBuilder(AdvertiseRecorder.getInstance().getBuilder().initBuilder(context)) first!!!");
            }
        }


        public ManagerBuilder enableFirebase() {
            checkBuilder();
            recorderBuilder.enableFirebase();
            return this;
        }

        public ManagerBuilder setFacebookId(String facebookId) {
            checkBuilder();
            recorderBuilder.setFacebookId(facebookId);
            return this;
        }

        public ManagerBuilder setAfKey(String afkey) {
            checkBuilder();
            recorderBuilder.setAfKey(afkey);
            return this;
        }

        /**
         * Creates the builder only once; a later call with a different context keeps the first
         * builder and ignores the new context.
         */
        public ManagerBuilder initBuilder(Context context) {
            if (recorderBuilder == null) {
                recorderBuilder = new AdvertiseRecorder.RecorderBuilder(context);
            }
            return this;
        }

        /**
         * build returns the single recorder that the builder has owned since its creation, so
         * calling this again stores the same object, and platform setters used later still change
         * that recorder.
         */
        public void initComplete() {
            checkBuilder();
            recorder = recorderBuilder.build();
        }

    }

    /**
     * An instance method, so callers reach the builder through getInstance().getBuilder().
     */
    public ManagerBuilder getBuilder() {
        return ManagerBuilder.INSTANCE;
    }

}
