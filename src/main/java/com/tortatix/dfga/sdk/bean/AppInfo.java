package com.tortatix.dfga.sdk.bean;

public class AppInfo {

    private int appId;
    private int channel;
    private String taskVersion;

    public AppInfo(int appId, int channel, String taskVersion) {
        this.appId = appId;
        this.channel = channel;
        this.taskVersion = taskVersion;
    }

    public int getAppId() {
        return appId;
    }

    public int getChannel() {
        return channel;
    }

    public String getTaskVersion() {
        return taskVersion;
    }
}
