package com.tortatix.dfga.sdk.net;

public interface UploadCallback<T> {

    /**
     * Null when the collector could not be reached or its answer could not be read.
     */
    void onUploadResult(T result);
}
