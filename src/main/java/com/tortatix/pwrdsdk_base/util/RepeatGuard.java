/*
 * Keeps the time of the last call in one static field and reports whether the current call comes
 * within 500 ms of it.
 */
package com.tortatix.pwrdsdk_base.util;

/**
 * 防抖动处理,判断距上次调用是否在500ms以内
 */
public class RepeatGuard {
    private static long lastCallTime = 0;

    /**
     * 是否是高速调用，高速调用会产生问题
     *
     * @return 距上次调用不足500ms时为true
     */
    public static boolean isRapidCall() {
        long curTime = System.currentTimeMillis();
        // The first call is never rapid, and each call resets the window: calls at 0, 400 and 800
        // ms give false, true, true.
        boolean rapid = lastCallTime != 0 && curTime - lastCallTime < 500;
        lastCallTime = curTime;
        return rapid;
    }
}
