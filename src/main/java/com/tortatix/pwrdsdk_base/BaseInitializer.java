package com.tortatix.pwrdsdk_base;

import android.app.Application;

public class BaseInitializer {

    public static void init(Application application) {
        ContextHolder.setContext(application);
    }
}
