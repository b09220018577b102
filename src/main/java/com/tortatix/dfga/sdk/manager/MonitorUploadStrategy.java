package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.UploadStrategy;

public enum MonitorUploadStrategy {
    INSTANCE;

    private final UploadStrategy strategy = new UploadStrategy(60);

    public UploadStrategy getStrategy(Context context) {
        return strategy;
    }
}
