/*
 * Builds a NetError event for a failed request and hands it to an upload task instead of the local
 * database. doInBackground fills the event from the task's AppInfo and signs it. Into netw it puts
 * the request details, the host names and addresses resolved for the URL's host, and the device's
 * primary and secondary DNS servers. onPostExecute runs on the main thread and starts
 * UploadNetErrorEventTask with the primary upload key first and the secondary key second. That
 * order matters because only the first key is tried unless it fails.
 */
package com.tortatix.dfga.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tortatix.dfga.sdk.constant.AppConstants;
import com.tortatix.dfga.sdk.bean.AppInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.net.EventFormatter;
import com.tortatix.dfga.sdk.net.constant.EventKeys;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetUtils;
import com.tortatix.dfga.sdk.utils.SignUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetFailUploadTask extends AsyncTask<Void, Void, Event> {

    private Context appContext;
    private int taskId;
    private String url;
    private String responseCode;
    private String netErrorCode;
    private String netLbValue;
    private String netLoadValue;
    private Map<String, String> hint;
    private String timestamp;

    /**
     * Used both inside the signed string and as the event key, so the token is always computed
     * over the key the event carries.
     */
    private final String netErrorKey = "NetError";

    private final String logTag = "NetFailUploadTask";
    public NetFailUploadTask(Context context, int taskId, String url, String responseCode, String netErrorCode, String netLbValue, String netLoadValue, Map<String, String> hint) {
        // With a null context appContext stays null and is passed on as is to ConfigManager,
        // DeviceUtils and the upload task.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.taskId = taskId;
        this.url = url;
        this.responseCode = responseCode;
        this.netErrorCode = netErrorCode;
        this.netLbValue = netLbValue;
        this.netLoadValue = netLoadValue;
        this.hint = hint;
        timestamp = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected Event doInBackground(Void... voids) {
        AppInfo appInfo = ConfigManager.getInstance().getAppInfo(appContext, taskId);
        Event event = new Event();
        String appId = String.valueOf(appInfo.getAppId());
        event.setAppId(appId);
        event.setBattery("NULL");
        event.setChannel(String.valueOf(appInfo.getChannel()));
        event.setHint(EventFormatter.format(hint));
        event.setTaskId(String.valueOf(taskId));
        event.setTimestamp(timestamp);
        event.setTaskVersion(appInfo.getTaskVersion());
        event.setSessionId(DeviceUtils.getSessionId(appContext));
        // The signature is computed in the same order as NetCorrectEventTask (taskId, appId, key,
        // timestamp, SIGN_KEY), with NetError as the key.
        event.setToken(SignUtils.sign(taskId + appId + netErrorKey + timestamp + AppConstants.SIGN_KEY));

        event.setType("2");
        event.setEventKey(netErrorKey);
        // All five values are added as strings; Gson stores a null string as a JSON null rather
        // than omitting the field.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("rcd", responseCode);
        jsonObject.addProperty("nec", netErrorCode);
        jsonObject.addProperty("nlb", netLbValue);
        jsonObject.addProperty("nlv", netLoadValue);

        System.currentTimeMillis();
        InetAddress[] inetAddresses = null;

        // On UnknownHostException the array stays null, so the hoa and ipl lists below stay null
        // and go to joinList as such.
        try {
            inetAddresses = InetAddress.getAllByName(NetUtils.getHost(url));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        List<String> hostNameList =null;
        List<String> hostIpList =null;
        // Both lists are filled in the same loop, so entry i of hoa and entry i of ipl come from
        // the same InetAddress.
        if (inetAddresses != null && inetAddresses.length > 0) {
            hostNameList = new ArrayList<>();
            hostIpList= new ArrayList<>();
            for (int i = 0; i < inetAddresses.length; i++) {
                InetAddress inetAddress = inetAddresses[i];
                hostNameList.add(inetAddress.getHostName());
                hostIpList.add(inetAddress.getHostAddress());
            }
        }
        jsonObject.addProperty("hoa", NetUtils.joinList(hostNameList));
        jsonObject.addProperty("ipl", NetUtils.joinList(hostIpList));

        System.currentTimeMillis();
        // Only non-empty DNS values are added, so dnl holds zero, one or two entries, with the
        // primary first when present.
        List<String> dnsList = new ArrayList<>();
        if (!TextUtils.isEmpty(NetUtils.getPrimaryDns())) {
            dnsList.add(NetUtils.getPrimaryDns());
        }
        if (!TextUtils.isEmpty(NetUtils.getSecondaryDns())) {
            dnsList.add(NetUtils.getSecondaryDns());
        }
        jsonObject.addProperty("dnl", NetUtils.joinList(dnsList));
        event.setNetw(jsonObject.toString());
        return event;
    }

    @Override
    protected void onPostExecute(Event event) {
        super.onPostExecute(event);
        Logger.e(logTag, "net fail upload:---------- event over");
        List<String> eventKeys = new ArrayList<>();
        eventKeys.add(EventKeys.PRIMARY_UPLOAD_KEY);
        eventKeys.add(EventKeys.SECONDARY_UPLOAD_KEY);
        new UploadNetErrorEventTask(appContext, eventKeys).execute(event);
    }
}
