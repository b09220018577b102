package com.tortatix.pwrdsdk_lib.bean;

/**
 * Gson model for one device an account has logged in on. The natural order is the current device
 * (the one that asked, marked by the server) first, then the latest login first.
 */
public class DeviceBean implements Comparable<DeviceBean> {
    private String ndid;
    private String deviceName;
    private int osType;
    /**
     * In seconds.
     */
    private int lastLoginTime;
    /**
     * 1 for the device that asked for the list.
     */
    private int current;

    public String getNdid() {
        return ndid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getOsType() {
        return osType;
    }

    /**
     * Seconds in an int.
     */
    public int getLastLoginTime() {
        return lastLoginTime;
    }

    @Override
    public int compareTo(DeviceBean other) {
        // The arguments are swapped to sort descending: current 1 before 0, then lastLoginTime 200
        // before 100.
        if (current != other.current) {
            return Integer.compare(other.current, current);
        }
        return Integer.compare(other.lastLoginTime, lastLoginTime);
    }
}
