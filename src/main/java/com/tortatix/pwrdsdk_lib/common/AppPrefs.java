/*
 * Stores and reads the SDK's app-level settings as key/value pairs in one private
 * SharedPreferences file named "preference_app_info", always reached through the application
 * context. Each value has a setter and a getter, and the getter returns a fixed default when
 * nothing has been saved. Most setters use commit(), which writes synchronously and blocks until
 * the write finishes. The current-language, domain-list and time-offset setters use apply(), which
 * updates memory at once and writes to disk in the background. DomainManager, LanguageUtils,
 * DeviceInfo2 and the login screens read and write these keys.
 */
package com.tortatix.pwrdsdk_lib.common;

import android.content.Context;

import java.util.Set;

/**
 * app preference
 */
public class AppPrefs {

    /**
     * Written with commit(), so DeviceInfo2.getDfgaUdid called afterwards on any thread sees the
     * new value.
     */
    public static void setAdvertisingId(Context context, String id) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putString("preference_param_advertising_id", id).commit();
    }

    /**
     * Returns an empty string, not null, when no id has been stored, and that value is passed on
     * to DeviceUtils.getDfgaUdid.
     */
    public static String getAdvertisingId(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getString("preference_param_advertising_id", "");
    }

    public static void setAppsflyerId(Context context, String id) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putString("preference_param_appsflyer_id", id).commit();
    }

    public static String getAppsflyerId(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getString("preference_param_appsflyer_id", "");
    }

    /**
     * A non-empty value here overrides every other source in LanguageUtils.getAppLocale; an empty
     * string leaves the choice to the system and server.
     */
    public static void setGameSetLanguage(Context context, String lang) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putString("preference_param_game_set_language", lang).commit();
    }

    public static String getGameSetLanguage(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getString("preference_param_game_set_language", "");
    }

    /**
     * LanguageUtils.applyLocale calls this each time it applies a locale, storing a tag such as
     * "en" or "zh-CN"; apply() keeps that path from blocking.
     */
    public static void setCurrentLanguage(Context context, String lang) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putString("preference_param_current_language", lang).apply();
    }

    /**
     * Falls back to "en" rather than an empty string, so callers always get a usable tag.
     */
    public static String getCurrentLanguage(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getString("preference_param_current_language", "en");
    }

    public static void setShowLoginToken(Context context, boolean isShow) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putBoolean("preference_param_show_login_token", isShow).commit();
    }

    public static boolean isShowLoginToken(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getBoolean("preference_param_show_login_token", false);
    }

    /**
     * ActivityTransparent reads this flag to decide whether a guest login opens the bind prompt.
     */
    public static void setShowBindHint(Context context, boolean isShow) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putBoolean("preference_param_show_bind_hint", isShow).commit();
    }

    /**
     * Defaults to true, so the bind prompt stays enabled until something stores false.
     */
    public static boolean isShowBindHint(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getBoolean("preference_param_show_bind_hint", true);
    }

    /**
     * Position in DomainManager's ordered domain set; DomainManager wraps it to 0 when it is out
     * of range.
     */
    public static void setCurrentDomainIndex(Context context, int index) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putInt("preference_param_current_domain_index", index).commit();
    }

    public static int getCurrentDomainIndex(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getInt("preference_param_current_domain_index", 0);
    }

    /**
     * Stores the device-keyed encoded strings that DomainManager.updateDomainList builds; a string
     * set keeps no order.
     */
    public static void setDomainList(Context context, Set<String> domainList) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putStringSet("preference_param_domain_list", domainList).apply();
    }

    /**
     * Returns null, not an empty set, when no list has ever been saved;
     * DomainManager.getNextDomain checks for that.
     */
    public static Set<String> getDomainList(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getStringSet("preference_param_domain_list", null);
    }

    /**
     * Saved as a long in seconds, and 0 when unset.
     */
    public static void setTimeDValue(Context context, long offsetSeconds) {
        context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).edit().putLong("preference_param_time_d_value", offsetSeconds).apply();
    }

    public static long getTimeDValue(Context context) {
        return context.getApplicationContext().getSharedPreferences("preference_app_info", Context.MODE_PRIVATE).getLong("preference_param_time_d_value", 0);
    }

}
