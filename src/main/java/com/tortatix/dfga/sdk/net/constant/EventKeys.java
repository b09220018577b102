package com.tortatix.dfga.sdk.net.constant;

/**
 * The collector's upload endpoints, appended to the upload URL; the backup is tried when the
 * main one fails.
 */
public class EventKeys {

    public static final String PRIMARY_UPLOAD_KEY = "main";
    public static final String SECONDARY_UPLOAD_KEY = "backup";
    public static final String PRIMARY_UPLOAD_TAG = PRIMARY_UPLOAD_KEY;
    public static final String SECONDARY_UPLOAD_TAG = SECONDARY_UPLOAD_KEY;
}
