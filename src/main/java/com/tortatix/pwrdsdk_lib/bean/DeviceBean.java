package com.tortatix.pwrdsdk_lib.bean;

/**
 * Gson model for one device an account has logged in on. The natural order is the latest login
 * first.
 */
public class DeviceBean implements Comparable<DeviceBean> {
    private String ndid;
    private String deviceName;
    private int osType;
    /**
     * In seconds.
     */
    private int lastLoginTime;

    public String getNdid() {
        return ndid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getOsType() {
        return osType;
    }

    public int getLastLoginTime() {
        return lastLoginTime;
    }

    @Override
    public int compareTo(DeviceBean other) {
        return Integer.compare(other.lastLoginTime, lastLoginTime);
    }
}
