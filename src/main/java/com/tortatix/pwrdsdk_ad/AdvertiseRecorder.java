/*
 * Sends each named event to every ad platform marked as enabled in AdConstant's global mask.
 * RecorderBuilder creates the recorder at once; enableFirebase, setFacebookId and setAfKey set up
 * the matching client and multiply that platform's prime into the mask. build returns that same
 * instance. recordEvent rejects names that already carry a platform prefix, and dispatchEvent then
 * adds each platform's prefix and calls the matching send method. The enabled state is static in
 * AdConstant, so it is shared by every recorder rather than held per instance.
 */
package com.tortatix.pwrdsdk_ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AdvertiseRecorder {

    private Context context;
    private AppEventsLogger facebookLogger;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * debugLog prints nothing when this is null or empty, so setTag(null) silences debug output
     * even while debug is on.
     */
    private String tag = "Advertise";
    private boolean debug = false;


    /**
     * 构建者个性化配置
     */
    public static class RecorderBuilder {
        /**
         * Created eagerly, and build hands out this same object, so setters called after build
         * still change the built recorder.
         */
        private AdvertiseRecorder recorder;

        public RecorderBuilder(Context context) {
            // Stores the application context instead of the one passed in; all three platform
            // clients are created from it.
            this.recorder = new AdvertiseRecorder(context.getApplicationContext());
        }

        /**
         * 开启firebase
         */
        public RecorderBuilder enableFirebase() {
            recorder.initFirebase();
            return this;
        }

        /**
         * 设置facebook的id,开启facebook
         *
         * @param facebookId 不可为空
         */
        public RecorderBuilder setFacebookId(String facebookId) {
            recorder.initFacebook(facebookId);
            return this;
        }

        /**
         * 设置AppsFlyer的key,开启AppsFlyer
         *
         * @param afkey 不可为空
         */
        public RecorderBuilder setAfKey(String afkey) {
            recorder.initAppsFlyer(afkey);
            return this;
        }

        /**
         * 导出配置好的recorder实例
         */
        public AdvertiseRecorder build() {
            return this.recorder;
        }
    }

    AdvertiseRecorder(Context context) {
        this.context = context;
    }


    private void initFirebase() {
        // The client is created once, but AdConstant.enable(3) runs on every call; enabling twice
        // turns 3 into 9 in the mask, which is still divisible by 3.
        if (this.firebaseAnalytics == null) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        AdConstant.enable(3);
    }

    private void initFacebook(String facebookid) {
        // Throws before the logger is created or the mask changes, so a failed call leaves
        // Facebook disabled.
        if (TextUtils.isEmpty(facebookid)) {
            throw new IllegalArgumentException("facebookid  can't be null!");
        }
        if (this.facebookLogger == null) {
            this.facebookLogger = AppEventsLogger.newLogger(context);
        }
        AdConstant.enable(2);
    }

    private void initAppsFlyer(String afkey) {
        if (TextUtils.isEmpty(afkey)) {
            throw new IllegalArgumentException("afkey can't be null!");
        }
        // Only the key is validated here; the AppsFlyer library setup is done by
        // AdvertiseManager.init.
        AdConstant.enable(5);
    }


    /**
     * 统一分发，所有事件分发到对应的ad sdk
     *
     * @param eventName 事件名称
     * @param eventMap  事件参数
     */
    private void dispatchEvent(String eventName, HashMap<String, Object> eventMap) {
        // recordEvent already throws on an empty name, so this is only a second guard, and here
        // the event is dropped without an error.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // A null map becomes empty, so AppsFlyer never receives null and the Bundle loops always
        // have a map to read.
        if (eventMap == null) {
            eventMap = new HashMap<>();
        }
        // Fixed order AppsFlyer, Facebook, Firebase; with mask 30, "Start_Game" goes out as
        // af_Start_Game, fb_Start_Game and ge_Start_Game. If one send throws, the later ones are
        // not reached.
        if (AdConstant.isEnabled(5)) {
            sendAppsFlyerEvent(AdConstant.withPrefix(eventName, 5), eventMap);
        }
        if (AdConstant.isEnabled(2)) {
            sendFacebookEvent(AdConstant.withPrefix(eventName, 2), eventMap);
        }
        if (AdConstant.isEnabled(3)) {
            sendFirebaseEvent(AdConstant.withPrefix(eventName, 3), eventMap);
        }
    }


    private void sendAppsFlyerEvent(String eventname, Map<String, Object> paramsMap) {
        // Repeats dispatchEvent's check, so a direct call without AppsFlyer enabled fails loudly
        // instead of sending.
        if (!AdConstant.isEnabled(5)) {
            throw new IllegalStateException("do not support appsflyer ad sdk!");
        }
        debugLog("appsflyerEvent : " + eventname);
        // Values are passed as their original objects, unlike Facebook and Firebase, which receive
        // strings.
        AppsFlyerLib.getInstance().trackEvent(context, eventname, paramsMap);

    }


    private void sendFacebookEvent(String eventName, HashMap<String, Object> eventMap) {
        if (!AdConstant.isEnabled(2)) {
            throw new IllegalStateException("do not supprt facebook ad sdk!");
        }
        Bundle params = new Bundle();
        if (eventMap != null && !eventMap.isEmpty()) {
            for (String key : eventMap.keySet()) {
                // Each value is turned into a string with toString, and null becomes the text
                // "null"; for example {"level": 5} becomes the key level with the value "5".
                params.putString(key, eventMap.get(key) == null ? "null" : eventMap.get(key).toString());
            }
        }
        debugLog("facebookEvent : " + eventName);
        facebookLogger.logEvent(eventName, params);
    }

    private void sendFirebaseEvent(String eventName, HashMap<String, Object> eventMap) {
        if (!AdConstant.isEnabled(3)) {
            throw new IllegalStateException("do not support firebase analysis!");
        }
        Bundle params = new Bundle();
        if (eventMap != null && !eventMap.isEmpty()) {
            for (String key : eventMap.keySet()) {
                params.putString(key, eventMap.get(key) == null ? "null" : eventMap.get(key).toString());
            }
        }
        // When Firebase is enabled but the client is null, the event is dropped and only a debug
        // line records it.
        if (firebaseAnalytics != null) {
            debugLog("firebaseEvent : " + eventName);
            firebaseAnalytics.logEvent(eventName, params);
        } else {
            debugLog("firebaseEvent error : mFirebaseAnalytics is null ; " + eventName);
        }

    }

    /**
     * 设置日志打印的标签，主要用于debug的时候过滤日志
     *
     * @param tag 日志标签
     */
    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     * 用于外部调用的记录事件，不需要管前缀，也不需要管是哪个平台
     *
     * @param eventname 不带平台前缀的事件名
     * @param paramsMap 事件参数
     */
    public void recordEvent(String eventname, HashMap<String, Object> paramsMap) {
        if (TextUtils.isEmpty(eventname)) {
            throw new IllegalArgumentException("eventName can't be null!");
        }
        // Names are checked case-sensitively against all three prefixes: "ge_Create_role" throws,
        // while "GE_Create_role" is dispatched and becomes af_GE_Create_role and so on.
        if (!eventname.startsWith("af_") && !eventname.startsWith("fb_") && !eventname.startsWith("ge_")) {
            dispatchEvent(eventname, paramsMap);
        } else {
            throw new IllegalArgumentException("eventName can't include ad sdk pre tag,must orignal event name ,for example:'Create_role',not like 'ge_Create_role'! ");
        }
    }


    /**
     * debug开启时打印第三方的上传数据
     *
     * @param content 日志内容
     */
    private void debugLog(String content) {
        // Uses error level so the output is visible, and requires both the debug flag and a
        // non-empty tag.
        if (debug) {
            if (!TextUtils.isEmpty(tag)) {
                Log.e(tag, "Advertise : " + content);
            }
        }
    }

    /**
     * 开启debug日志
     *
     * @param debug 是否开启
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
