package com.tortatix.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS = "dfga_sdk";
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * One session per process.
     */
    public static String getSessionId(Context context) {
        return SESSION_ID;
    }

    /**
     * Keeps an advertising id ("af_id", "gaid") for getAdmonitor.
     */
    public static void saveAdId(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The advertising ids as JSON, e.g. {"af_id":"…","gaid":"…"}.
     */
    public static String getAdmonitor(Context context) {
        SharedPreferences prefs = prefs(context);
        JsonObject admonitor = new JsonObject();
        admonitor.addProperty("af_id", prefs.getString("af_id", ""));
        admonitor.addProperty("gaid", prefs.getString("gaid", ""));
        return admonitor.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
