package com.tortatix.pwrdsdk_base;

import android.content.Context;

/**
 * Holds the application context, set by BaseInitializer.init.
 */
public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
