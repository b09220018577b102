package com.tortatix.dfga.sdk;

import android.content.Context;
import android.os.Build;

import com.tortatix.dfga.sdk.bean.AppInfo;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.constant.ClientMode;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.manager.UploadStrategyManager;
import com.tortatix.dfga.sdk.task.SaveDefaultEventTask;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.TaskExecutor;

import java.util.Map;

/**
 * Entry of the analytics SDK: events are stored first and uploaded later by UploadEventService.
 */
public class DfgaPlatform {

    private static final DfgaPlatform instance = new DfgaPlatform();

    public static DfgaPlatform getInstance() {
        return instance;
    }

    /**
     * Keeps the app info for taskId, stores this device and starts the upload alarm. The access
     * type is accepted as given; only the oversea collector exists.
     */
    public void initAppInfo(Context context, int taskId, int appId, int channel, String taskVersion, AccessType accessType) {
        final Context appContext = context.getApplicationContext();
        ConfigManager.getInstance().setAppInfo(taskId, new AppInfo(appId, channel, taskVersion));
        final DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance(appContext).saveDevice(deviceInfo);
            }
        });
        UploadStrategyManager.getInstance().startAlarm(appContext, ClientMode.CLIENT);
    }

    public void setAfId(Context context, String afId) {
        DeviceUtils.saveAdId(context, "af_id", afId);
    }

    public void setGooglePlayAdId(Context context, String adId) {
        DeviceUtils.saveAdId(context, "gaid", adId);
    }

    /**
     * Stores the event; events sent before initAppInfo for this task are dropped.
     */
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> hint) {
        if (ConfigManager.getInstance().getAppInfo(context, taskId) == null) {
            Logger.e("DfgaSDK not initialized, event dropped: " + eventKey);
            return;
        }
        TaskExecutor.execute(new SaveDefaultEventTask(context, taskId, eventKey, hint));
    }
}
