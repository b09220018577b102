/*
 * Applies the server configuration returned by the init request, then finishes SDK initialization.
 * On success it stores the server clock offset, domains, languages, help and protocol URLs, the
 * log switch and the AIHelp config. It then sets up AdvertiseManager, reports an open event and
 * initializes the gateway SDK. Only after those steps does it mark PlatformState as initialized
 * and call the init callback. On failure it logs and signals the init callback, changing no state.
 */
package com.tortatix.pwrdsdk_lib.api.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_ad.AdvertiseManager;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.CryptoUtils;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.api.net.callback.DataObserver;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.DomainManager;
import com.tortatix.pwrdsdk_lib.stats.SdkTracker;

/**
 * Init请求结果Observer，用于执行初始化成功后逻辑
 */
public class InitConfigObserver extends DataObserver<GetConfigBean> {

    /**
     * Required non-null: both outcomes call it without a check.
     */
    private IPwrdSdkAPICallback.IPwrdInitCallback initCallback;

    public InitConfigObserver(Context context, IPwrdSdkAPICallback.IPwrdInitCallback initCallback) {
        super(context);
        this.initCallback = initCallback;
    }

    @Override
    protected void onSuccess(GetConfigBean response) {

        //服务端时间
        if (!TextUtils.isEmpty(String.valueOf(response.getTimestamp()))) {
            // Stores the response timestamp minus the device time in whole seconds. For example,
            // with a timestamp of 1060 and currentTimeMillis of 1,000,500, integer division gives
            // 1000, so 60 is stored.
            AppPrefs.setTimeDValue(context, response.getTimestamp() - System.currentTimeMillis() / 1000);
        }
        //2 初始化domain
        if (response.getDomains() != null && response.getDomains().size() > 0) {
            // DomainManager is only called when the response carries at least one domain; an empty
            // or missing list leaves the stored domains untouched.
            DomainManager.updateDomainList(context, response.getDomains());
        }

        //3 初始化多语言
        if (response.getLanguages() != null) {
            // Languages and the default language are set only when the language list is present.
            PlatformState.getInstance().setLanguages(response.getLanguages());
            PlatformState.getInstance().setDefaultLanguage(response.getLanguageDefault());
        }

        if (!TextUtils.isEmpty(response.getUrlHelp())) {
            PlatformState.getInstance().setHelpUrl(response.getUrlHelp());
        }

        // This only ever turns debug logging on, so a value other than 1 keeps FileLogger's
        // current setting.
        if (response.getSwitchLog() == 1) {
            FileLogger.setDebug(true);
        }

        if (!TextUtils.isEmpty(response.getUrlProtocol())) {
            PlatformState.getInstance().setProtocolUrl(response.getUrlProtocol());
        }

        // Advertising is configured from two string resources and with Firebase enabled before
        // initComplete is called.
        AdvertiseManager.getInstance()
                .getBuilder().initBuilder(context)
                .setAfKey(ResourceLookup.getString(context, "af_dev_key"))
                .setFacebookId(ResourceLookup.getString(context, "facebook_app_id"))
                .enableFirebase()
                .initComplete();
        // Unlike FileLogger above, the ad debug flag follows the log switch both on and off.
        AdvertiseManager.getInstance().setDebug(response.getSwitchLog() == 1);
        AdvertiseManager.getInstance().setTag("PwrdSdk");
        SdkTracker.reportOpen();
        //存储AIHelpConfig
        PlatformState.getInstance().setAIHelpConfig(response.getAiHelpConfig());
        String key = "p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJtoS4tCUCwvx1T3DULq783Qabk1dv5d23O6Agc3aoW2a3s4nOegUghzKxvjLcCO7bclNtHnngkaKaOhYU9jGQkS6hGT6i2FjqjDVFYvO8nhg+h2kK9jGvjgb6R42g5qSTBisd+HzZGeYo/zHONXsDI+C6PHHUGFor3dRJX7TGfZBvcoQdL6tvVjSpW5XvytjSFSTyvpqApvQI0iE1INfJFvc+eRlWAClXcO8vrgAIR7d1CLLWUpusDyQPEiosvaP8qu6RQxAVCdIkJ4+Nr6KptRO2FA+f6OcmU2m9LFVcnxGRqY7Xbdbf+CGx4jtvMu7jyCFZ+zFRk+Zti0TlrdP/+lDRWJIg+K4lhDA6aJfvbZZARn/St4N6eFT46AMzyenCoQtf9vAareYqTEICdSIOUpmhK8LH/Towi8kDTzcr7Q2HfCN/nA6Vm15X6/zZkvnqWsIuoQTcE+SD+/Kit0kjnRJHCMrFLY1jzek966hdady9PyaFbQtU5d/gBTFmKb0DtrQZTrsz47LWBBgkzxZx+bY0H1fQ9492Tg4LBpflre3OMhj0Zz3x9/MsHedJTOg3q+EJkI/qlUVEdmCFI2+oTuGxLVLE+36Q6mzbWRwJSXj7K7v7F8VbB7A1mDGtjJ8fOsYzk2lJGY/alMX+2vHYVTeXb9tNcY/diQjAtJYv393nKfyjiL2wDya/KshjNPPeW5tJgM4rLEaJDPYM8B/Zmh8oMabkko+UWgJnfz7h4FUecjAZkOaytfegSjnf0yYRVAouZn/Q73NT79qQE0Xj8GrhtOM+gwBZDFYlQBSwOIfoqAIUUDy3+AdlFOgYPH2L5v0/GoT3Vy2iAxmCzfbnL1Xs/XLTFmn4wiRlFBHxC5n+C/LktbmbgYv6BeQgBx8hgvaqPy0/wh6MyOmNZXxuoVDttmdz3dE8JmZKDbME+MUaRnuzbLQ6YyB4CQOVKpi1VNKLA2q7MPzMwWRPUpdYLULtDbsiWyfXkfHQOeThDBS2AcJbR9tJXVnaxs9CylhJ8MbQLpVvB8gf4zW5cNWvXAEur4tzvV5KHGWVs7Cm3eCfb2Zqmopq09+S/CC/yAlQ+mz8xR9";
        String iv = "84bfa6d3f8b7c32399f58dc7087b40cf";

        // The gateway SDK takes an Activity, so a context that is not one makes this cast throw
        // ClassCastException. The last argument is the key constant decrypted with the iv
        // constant.
        GWSdkPlatform.getInstance().initGateWaySDK((Activity) context, FileLogger.isEnabled(), 23, CryptoUtils.decrypt(key, iv));
        // The initialized flag and the init callback come only after every step above has run, so
        // an exception in any of them leaves both unset.
        PlatformState.getInstance().setInitialized(true);
        initCallback.onInitSuccess();
    }

    @Override
    protected String getTag() {
        return context.toString();
    }

    @Override
    protected void onFailure(int code, String message) {
        FileLogger.error("---DataObserver---" + code + " : " + message);
        initCallback.onInitFail();
    }
}
