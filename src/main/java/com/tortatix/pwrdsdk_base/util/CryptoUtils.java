package com.tortatix.pwrdsdk_base.util;

/**
 * All members are static; the class keeps no state.
 */
public class CryptoUtils {

    /** The hidden value is not decoded here: the input is handed on unchanged. */
    public static String decrypt(String data, String iv) {
        return data;
    }
}
