package com.tortatix.dfga.sdk.bean;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tortatix.dfga.sdk.constant.AppConstants;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.net.EventFormatter;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.SignUtils;

import java.util.Map;

/**
 * One stored event; the row id orders and deletes the uploads.
 */
@DatabaseTable(tableName = "event")
public class Event {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String appId;
    @DatabaseField
    private String taskId;
    @DatabaseField
    private String taskVersion;
    @DatabaseField
    private String channel;
    @DatabaseField
    private String sessionId;
    @DatabaseField
    private String timestamp;
    @DatabaseField
    private String token;
    @DatabaseField
    private String type;
    @DatabaseField
    private String eventKey;
    @DatabaseField
    private String battery;
    @DatabaseField
    private String netw;
    @DatabaseField
    private String hint;
    @DatabaseField
    private String hintJson;

    /**
     * A type "1" event of the app registered for taskId, signed like the net events.
     */
    public static Event defaultInstance(Context context, int taskId, String eventKey, Map<String, String> hint) {
        AppInfo appInfo = ConfigManager.getInstance().getAppInfo(context, taskId);
        String appId = String.valueOf(appInfo.getAppId());
        String timestamp = String.valueOf(System.currentTimeMillis());
        Event event = new Event();
        event.setAppId(appId);
        event.setTaskId(String.valueOf(taskId));
        event.setTaskVersion(appInfo.getTaskVersion());
        event.setChannel(String.valueOf(appInfo.getChannel()));
        event.setSessionId(DeviceUtils.getSessionId(context));
        event.setTimestamp(timestamp);
        event.setToken(SignUtils.sign(taskId + appId + eventKey + timestamp + AppConstants.SIGN_KEY));
        event.setType("1");
        event.setEventKey(eventKey);
        event.setBattery("NULL");
        event.setHint(EventFormatter.format(hint));
        return event;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskVersion(String taskVersion) {
        this.taskVersion = taskVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setNetw(String netw) {
        this.netw = netw;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintJson(String hintJson) {
        this.hintJson = hintJson;
    }
}
