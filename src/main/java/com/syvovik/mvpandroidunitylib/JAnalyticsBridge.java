/*
 * Bridges Unity calls to the JAnalytics SDK through one lazily created shared instance. init must
 * run first: it takes the application context of the current Unity activity, starts the SDK with
 * it and sets mIsInit. Every other method except setDebugMode checks that flag, and when it is
 * false it only logs an error instead of calling the SDK. The event methods build the SDK's event
 * objects and send them with the stored context through JAnalyticsInterface.onEvent.
 */
package com.syvovik.mvpandroidunitylib;

import android.content.Context;

import cn.jiguang.analytics.android.api.CalculateEvent;
import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Currency;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.jiguang.analytics.android.api.PurchaseEvent;

import com.unity3d.player.UnityPlayer;

public class JAnalyticsBridge {
    private static JAnalyticsBridge _instance = null;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static JAnalyticsBridge getInstance() {
        if (_instance == null) {
            _instance = new JAnalyticsBridge();
        }
        return _instance;
    }

    /**
     * Set only after the SDK init call has run, so repeated init calls return at once, and the
     * other methods check it before using the SDK.
     */
    private boolean mIsInit = false;

    /**
     * Holds the application context rather than the activity, and is passed to each SDK call that
     * needs a context.
     */
    private Context mContext = null;
    public void init(){
        if (mIsInit)
            return;

        mContext = UnityPlayer.currentActivity.getApplicationContext();
        // On a null context mIsInit stays false, so later calls keep logging "not init" and init
        // can be called again.
        if (mContext == null){
            AndroidUtil.LogError("[JAnalyticsBridge.init]you must set context befor init!");
            return;
        }

        JAnalyticsInterface.init(mContext);
        mIsInit = true;

        AndroidUtil.LogInfo("JAnalyticsBridge Init!");
    }

    /**
     * Not checked against mIsInit, so debug mode can be set before init.
     */
    public void setDebugMode(boolean isDebug){
        JAnalyticsInterface.setDebugMode(isDebug);
    }

    public void initCrashHandler(){
        if (mIsInit)
            JAnalyticsInterface.initCrashHandler(mContext);
        else
            AndroidUtil.LogError("[JAnalyticsBridge.initCrashHandler] not init!");
    }

    public  void stopCrashHandler(){
        if (mIsInit)
            JAnalyticsInterface.stopCrashHandler(mContext);
        else
            AndroidUtil.LogError("[JAnalyticsBridge.stopCrashHandler] not init!");

    }

    public void setChannel(String channel){
        if (mIsInit)
            JAnalyticsInterface.setChannel(mContext, channel);
        else
            AndroidUtil.LogError("[JAnalyticsBridge.stopCrashHandler] not init!");
    }

    public void countEvent(String eventID){
        if (mIsInit){
            CountEvent event = new CountEvent(eventID);
            JAnalyticsInterface.onEvent(mContext, event);

            AndroidUtil.LogInfo("countEvent " + eventID);
        }else{
            AndroidUtil.LogError("[JAnalyticsBridge.countEvent] not init!");
        }
    }

    /**
     * Unlike countEvent and loginEvent, this method does not log after a successful send.
     */
    public void calculateEvent(String eventID, double value){
        if (mIsInit){
            CalculateEvent event = new CalculateEvent(eventID, value);
            JAnalyticsInterface.onEvent(mContext, event);
        }else{
            AndroidUtil.LogError("[JAnalyticsBridge.calculateEvent] not init!");
        }
    }

    public void loginEvent(String userID, boolean login){
        if (mIsInit){
            LoginEvent event = new LoginEvent(userID, login);
            JAnalyticsInterface.onEvent(mContext, event);

            AndroidUtil.LogInfo("loginEvent " + userID);
        }else{
            AndroidUtil.LogError("[JAnalyticsBridge.loginEvent] not init!");
        }
    }

    public void purchaseEvent(String orderID, String accountId, double currencyAmount, boolean succeed, String goodID, int goodCount, String currencyType) {
        if (mIsInit) {
            // Any currency other than USD is reported as CNY
            Currency type = Currency.CNY;
            // The comparison is case-sensitive and tolerates null: both "usd" and a null
            // currencyType leave the type as CNY.
            if ("USD".equals(currencyType)){
                type = Currency.USD;
            }
            PurchaseEvent event = new PurchaseEvent(orderID, accountId, currencyAmount, succeed, type, goodID, goodCount);
            JAnalyticsInterface.onEvent(mContext, event);
        }
        else {
            AndroidUtil.LogError("[JAnalyticsBridge.purchaseEvent] not init!");
        }
    }

    public void setAnalyticsReportPeriod(int interval){
        if (mIsInit){
            JAnalyticsInterface.setAnalyticsReportPeriod(interval);
        }else{
            AndroidUtil.LogError("[JAnalyticsBridge.setAnalyticsReportPeriod] not init!");
        }
    }
}
