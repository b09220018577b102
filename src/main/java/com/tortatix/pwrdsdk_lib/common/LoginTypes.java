/*
 * Maps login types between int codes and the short names "ge", "fb" and "google"; unknown ints map
 * to an empty string and unknown names to -1. getTypeName and getThirdPartyName currently return
 * the same names.
 */
package com.tortatix.pwrdsdk_lib.common;

public class LoginTypes {

    //登录类型
    public static final int GUEST = 0;
    public static final int FACEBOOK = 1;
    public static final int GOOGLE = 2;

    /**
     * A null name throws NullPointerException, because Java's switch on a String calls hashCode on
     * it.
     */
    public static int getTypeFromName(String name) {
        switch (name) {
            case "ge":
                return GUEST;
            case "fb":
                return FACEBOOK;
            case "google":
                return GOOGLE;
            default:
                return -1;
        }
    }

    public static String getTypeName(int type) {
        String name = "";
        switch (type) {
            case GUEST:
                name = "ge";
                break;
            case FACEBOOK:
                name = "fb";
                break;
            case GOOGLE:
                name = "google";
                break;
        }
        return name;
    }

    public static String getThirdPartyName(int type) {
        String name = "";
        switch (type) {
            case GUEST:
                name = "ge";
                break;
            case FACEBOOK:
                name = "fb";
                break;
            case GOOGLE:
                name = "google";
                break;
        }
        return name;
    }
}
