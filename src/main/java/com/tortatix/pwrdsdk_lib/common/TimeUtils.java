/*
 * Converts between wall-clock time and whole seconds, and formats a seconds timestamp as month-day
 * text.
 */
package com.tortatix.pwrdsdk_lib.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * 获取当前时间的时间戳(单位：秒)
     */
    public static long currentTimeSeconds() {
        // Integer division drops the milliseconds, rounding down.
        return System.currentTimeMillis() / 1000;
    }

    public static String formatDate(long dateSeconds) {
        // Uses the device's default locale and time zone, so the same timestamp can show a
        // different day on different devices.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date(dateSeconds * 1000));
    }
}
