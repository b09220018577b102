package com.tortatix.dfga.sdk.constant;

public class AppConstants {

    /**
     * Appended to the signed fields of every event token (SignUtils.sign).
     */
    public static final String SIGN_KEY = "dfga_sdk";
}
