/*
 * Records a NetCorrect event in the local database on a background thread; it does not upload it.
 * doInBackground fills an Event from the task's AppInfo and signs it. It then resolves the request
 * URL's host to IP addresses and stores url, response code, delay and that address list as the
 * event's netw JSON. The timestamp is fixed in the constructor, so both the event time and the
 * signature use creation time rather than execution time.
 */
package com.tortatix.dfga.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.tortatix.dfga.sdk.bean.AppInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.net.EventFormatter;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetUtils;
import com.tortatix.dfga.sdk.utils.SignUtils;
import com.tortatix.dfga.sdk.constant.AppConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetCorrectEventTask extends AsyncTask<Void, Void, Void> {

    private Context appContext;
    private int taskId;
    private String url;
    private String responseCode;
    private int delay;
    private Map<String, String> hint;
    /**
     * Set once in the constructor and used twice in doInBackground, as the event timestamp and
     * inside the signed string, so the two always match.
     */
    private String timestamp;

    /**
     * Only the application context is kept, not the caller's. With a null context appContext stays
     * null and is passed on as is to ConfigManager, DeviceUtils and DBManager.
     */
    public NetCorrectEventTask(Context context, int taskId, String url, String responseCode, int delay, Map<String, String> hint) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.taskId = taskId;
        this.hint = hint;
        this.url = url;
        this.responseCode = responseCode;
        this.delay = delay;
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected Void doInBackground(Void... params) {
        // appInfo is dereferenced directly below, so getAppInfo must return an object for this
        // taskId.
        AppInfo appInfo = ConfigManager.getInstance().getAppInfo(appContext, taskId);
        String taskIdStr = String.valueOf(taskId);
        String appId = String.valueOf(appInfo.getAppId());
        String taskVersion = appInfo.getTaskVersion();
        String sessionId = DeviceUtils.getSessionId(appContext);
        String channel = String.valueOf(appInfo.getChannel());

        String eventKey = "NetCorrect";
        // The signed string joins taskId, appId, event key, timestamp and SIGN_KEY in that order;
        // taskId 7, appId "12" and timestamp "1000" give "712NetCorrect1000" followed by the key.
        // Changing the order changes the token.
        String token = SignUtils.sign(taskId + appId + eventKey  + timestamp + AppConstants.SIGN_KEY);
        Event event = new Event();
        event.setAppId(appId);
        event.setBattery("NULL");
        event.setChannel(channel);
        event.setTaskId(taskIdStr);
        event.setTaskVersion(taskVersion);
        event.setHint(EventFormatter.format(hint));
        event.setTimestamp(timestamp);
        event.setSessionId(sessionId);
        event.setToken(token);

        event.setEventKey(eventKey);
        // startTime and endTime bracket only the DNS lookup and list building; their difference is
        // logged as dcs in milliseconds.
        long startTime = System.currentTimeMillis();
        InetAddress[] inetAddresses = null;

        // getAllByName blocks on DNS. On UnknownHostException inetAddresses stays null and the
        // event is still built and saved.
        try {
            inetAddresses = InetAddress.getAllByName(NetUtils.getHost(url));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        List<String> ipList =null;
        // ipList stays null when the lookup failed or returned nothing, and that null goes to
        // joinList unchanged.
        if (inetAddresses != null && inetAddresses.length > 0) {
            ipList = new ArrayList<>();
            for (int i = 0; i < inetAddresses.length; i++) {
                InetAddress inetAddress = inetAddresses[i];
                ipList.add(inetAddress.getHostAddress());
            }
        }
        String ipString = NetUtils.joinList(ipList);

        long endTime = System.currentTimeMillis();
        Logger.d("SaveEventTask", "ipl:" + ipString + "----------dcs:" + (endTime - startTime));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("rcd", responseCode);
        // Uses the numeric overload of addProperty, so ndl is written as a JSON number while rcd
        // is written as a string.
        jsonObject.addProperty("ndl", delay);
        jsonObject.addProperty("ipl", ipString);
        event.setNetw(jsonObject.toString());

        event.setType("2");

        // If the first save reports failure, the same event is saved once more; the result of that
        // second attempt is not checked.
        boolean success = DBManager.getInstance(appContext).saveEvent(event);
        if (!success) {
            Logger.e("SaveEventTask", "DfgaSDK save event error!----------" + event);
            // retry once
            DBManager.getInstance(appContext).saveEvent(event);
        } else {
            Logger.d("SaveEventTask", "DfgaSDK save event success----------" + EventFormatter.format(event));
        }
        return null;
    }
}
