/*
 * A mutable bean of six fields, each with a getter and a setter that stores the value as given
 * with no checks; a field that is never set stays null or zero.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * One account stored on the device, as handed to a game through getDeviceTokens.
 */
public class DeviceToken {
    private String uid;
    private String token;
    private String type;
    private String thirdType;
    /**
     * In seconds.
     */
    private long lastLoginTime;
    /**
     * No range is enforced; callers set the count directly.
     */
    private int loginCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * A long, unlike the int in DeviceBean, so second counts beyond the int range fit.
     */
    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }
}
