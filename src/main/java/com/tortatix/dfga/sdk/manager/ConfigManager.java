package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App info per task id, and the collector address the events are uploaded to.
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();
    private static volatile String uploadUrl = "https://dfga.gameportal.example/dfga";
    private final Map<Integer, AppInfo> appInfos = new ConcurrentHashMap<>();

    public static ConfigManager getInstance() {
        return instance;
    }

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public void setAppInfo(int taskId, AppInfo appInfo) {
        appInfos.put(taskId, appInfo);
    }

    /**
     * Null until initAppInfo has run for taskId in this process.
     */
    public AppInfo getAppInfo(Context context, int taskId) {
        return appInfos.get(taskId);
    }
}
