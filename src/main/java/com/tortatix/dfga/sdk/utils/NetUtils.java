package com.tortatix.dfga.sdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class NetUtils {

    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    /**
     * Comma-joined, or "NULL" for a missing list.
     */
    public static String joinList(List<String> list) {
        return list == null ? "NULL" : TextUtils.join(",", list);
    }

    public static String asString(CharSequence text) {
        return text.toString();
    }

    /**
     * Whether a TelnetChecker result tells of a failed connect.
     */
    public static boolean isFailResult(String result) {
        return result.contains("fail");
    }

    public static String getPrimaryDns() {
        return getSystemProperty("net.dns1");
    }

    public static String getSecondaryDns() {
        return getSystemProperty("net.dns2");
    }

    private static String getSystemProperty(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, name);
        } catch (Exception e) {
            return "";
        }
    }
}
