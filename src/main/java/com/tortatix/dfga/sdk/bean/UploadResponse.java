package com.tortatix.dfga.sdk.bean;

/**
 * The collector's answer; code 0 means the events were accepted.
 */
public class UploadResponse {

    private int code = -1;

    public int getCode() {
        return code;
    }
}
