/*
 * Builds a NetCorrect or NetError event carrying structured hint data, then either stores it or
 * stores it and uploads it at once. The constructor taking EventItems sets save type "4", and the
 * one taking a URL and EventExtra sets "3"; both choose the event key from netCode. doInBackground
 * signs the event, writes the URL (when present) and netCode into netw, and writes the hint key
 * plus the matching payload as hint JSON. NetCorrect events are only stored. NetError events are
 * stored, uploaded with the latest device info, and passed to DeleteEventTask when the server
 * answers with code 0.
 */
package com.tortatix.dfga.sdk.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.constant.AppConstants;
import com.tortatix.dfga.sdk.bean.AppInfo;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.EventExtra;
import com.tortatix.dfga.sdk.bean.EventItem;
import com.tortatix.dfga.sdk.bean.HintData;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.net.EventFormatter;
import com.tortatix.dfga.sdk.net.EventUploader;
import com.tortatix.dfga.sdk.net.UploadCallback;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.SignUtils;
import com.tortatix.dfga.sdk.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存事件
 */
public class SaveNetEventTask extends AsyncTask<Void, Void, Void> {

    @SuppressLint("StaticFieldLeak")
    private Context appContext;

    /**
     * 任务id
     */
    private int taskId;
    /**
     * 埋点key
     */
    private String hintKey;

    /**
     * 请求URL
     */
    private String url;

    /**
     * 请求错误码
     */
    private int netCode;

    /**
     * 事件key
     */
    private String eventKey;

    /**
     * 事件类型
     */
    private String saveType;

    /**
     * Only the URL constructor sets extra and only the list constructor sets eventItems, so for
     * any instance one of the two is null.
     */
    private EventExtra extra;

    private List<EventItem> eventItems;

    /**
     * 时间戳，带入sign计算
     */
    private String timestamp;

    public SaveNetEventTask(Context context, int taskId, String hintKey,
                            int netCode, List<EventItem> eventItems) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.taskId = taskId;
        this.hintKey = hintKey;
        this.netCode = netCode;
        this.saveType = "4";
        // A netCode of exactly 9000000 selects NetCorrect and any other value selects NetError.
        // The key feeds the token and decides between store-only and store-and-upload.
        this.eventKey = this.netCode == 9000000 ? "NetCorrect" : "NetError";
        this.eventItems = eventItems;
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }


    public SaveNetEventTask(Context context, int taskId, String hintKey,
                            String url, int netCode, EventExtra extra) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.taskId = taskId;
        this.hintKey = hintKey;
        this.url = url;
        this.netCode = netCode;
        this.saveType = "3";
        this.eventKey = this.netCode == 9000000 ? "NetCorrect" : "NetError";
        this.extra = extra;
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.e("doInbackground");
        AppInfo appInfo = ConfigManager.getInstance().getAppInfo(appContext, taskId);
        String taskIdStr = String.valueOf(taskId);
        String appId = String.valueOf(appInfo.getAppId());
        String taskVersion = appInfo.getTaskVersion();
        String sessionId = DeviceUtils.getSessionId(appContext);
        // The token is built in the same order as the other event tasks: taskId, appId, event key,
        // timestamp, SIGN_KEY.
        String token = SignUtils.sign(taskId + appId + eventKey + timestamp + AppConstants.SIGN_KEY);

        Event event = new Event();
        event.setAppId(appId);
        event.setTaskId(taskIdStr);
        event.setTaskVersion(taskVersion);
        event.setEventKey(eventKey);
        // nec is written as a string, and url is left out when it is null or empty. If
        // JSONException is caught, netw keeps whatever was put before it.
        JSONObject netJsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(url)) {
                netJsonObject.put("url", url);
            }
            netJsonObject.put("nec", String.valueOf(netCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        event.setNetw(netJsonObject.toString());
        event.setSessionId(sessionId);
        event.setTimestamp(timestamp);
        event.setToken(token);

        HintData hintData = new HintData();
        hintData.setHintKey(hintKey);
        // The event type is set only when the save type matches and its payload is non-null. For
        // example, the list constructor with null eventItems matches neither branch, so the type
        // stays unset and the hint holds only the hint key.
        if (TextUtils.equals(saveType, "3") && extra != null) {
            event.setType("3");
            hintData.setExtra(extra);
        } else if (TextUtils.equals(saveType, "4") && eventItems != null) {
            event.setType("4");
            hintData.setEventItems(eventItems);
        }
        // Written through setHintJson from HintData, unlike the other event tasks, which pass a
        // formatted map to setHint.
        event.setHintJson(EventFormatter.format(hintData));
        Logger.d("SaveEventTask", "save event hint: " + EventFormatter.format(hintData));
        Logger.d("SaveEventTask", "save event: " + EventFormatter.format(event));
        // NetCorrect events are stored with a single retry when the first save reports failure.
        if (TextUtils.equals(eventKey, "NetCorrect")) {
            boolean success = DBManager.getInstance(appContext).saveEvent(event);
            if (!success) {
                Logger.e("SaveEventTask", "DfgaSDK save event error! event: " + event);
                // retry once
                DBManager.getInstance(appContext).saveEvent(event);
            }
        } else if (TextUtils.equals(eventKey, "NetError")) {
            // The save result is not checked here, so the upload below goes ahead whether or not
            // the row was stored.
            DBManager.getInstance(appContext).saveEvent(event);
            // 获取最近的一条login/update记录
            final DeviceInfo connectedDeviceInfo = DBManager.getInstance(appContext).getLatestDeviceInfo();
            List<Event> eventList = new ArrayList<>();
            eventList.add(event);
            // Uploads just this one event. Only a non-null response with code 0 hands the event to
            // DeleteEventTask through TaskExecutor; any other result leaves it untouched and only
            // logs.
            EventUploader.upload(appContext, connectedDeviceInfo, eventList,
                    new UploadCallback<UploadResponse>() {
                        @Override
                        public void onUploadResult(UploadResponse result) {
                            if (result != null && result.getCode() == 0) {
                                Logger.d("upload login/update log event success.");
                                TaskExecutor.execute(new DeleteEventTask(appContext, event));
                            } else {
                                Logger.d("upload login/update log event failed.");
                            }
                        }
                    });
        }
        return null;
    }
}
