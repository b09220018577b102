package com.tortatix.dfga.sdk.bean;

public class UploadStrategy {

    /**
     * Seconds between uploads.
     */
    private int interval;

    public UploadStrategy(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }
}
