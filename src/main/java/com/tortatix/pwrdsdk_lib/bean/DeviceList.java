package com.tortatix.pwrdsdk_lib.bean;

import java.util.List;

/**
 * Gson model for the device list reply.
 */
public class DeviceList {
    /**
     * Null when the reply has no devices key.
     */
    private List<DeviceBean> devices;

    public List<DeviceBean> getDevices() {
        return devices;
    }
}
