/*
 * Builds a NetCorrect event for a game login and stores it in the local database through
 * DBManager, on an AsyncTask worker thread. The event carries app, session and signed-token
 * fields. It also carries a network JSON with the login url and the addresses resolved for the
 * first domain entry; the lookup time is only logged. No onPostExecute is defined, so the outcome
 * is visible only in the log.
 */
package com.tortatix.dfga.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.tortatix.dfga.sdk.bean.AppInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.constant.AppConstants;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.net.EventFormatter;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetUtils;
import com.tortatix.dfga.sdk.utils.SignUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SaveEventTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String domain;
    private String timestamp;
    private int taskId;


    /**
     * A null context leaves the field null. The timestamp is taken here, so the event time and
     * token reflect when the task was created.
     */
    public SaveEventTask(Context context, int taskId, String domain) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.taskId = taskId;
        this.domain = domain;
        timestamp = String.valueOf(System.currentTimeMillis());
    }

    protected Void saveNetCorrectEvent(Void... params) {
        AppInfo appInfo = ConfigManager.getInstance().getAppInfo(context, taskId);
        String taskIdStr = String.valueOf(taskId);
        String appId = String.valueOf(appInfo.getAppId());
        String taskVer = appInfo.getTaskVersion();
        String sid = DeviceUtils.getSessionId(context);
        String channel = String.valueOf(appInfo.getChannel());

        // The signed input is taskId, appId, event key, timestamp and the key concatenated with
        // no separators, e.g. 7 + "100" + "NetCorrect" + "1700000000000" + key; GameLoginFailTask
        // builds its token the same way with its own event key.
        String token = taskId + appId + "NetCorrect" + timestamp + AppConstants.SIGN_KEY;

        //生成token
        token = SignUtils.sign(token);

        Event event = new Event();

        event.setAppId(appId);
        event.setBattery("NULL");
        event.setChannel(channel);
        event.setTaskId(taskIdStr);
        event.setTaskVersion(taskVer);
        event.setHint("{}");
        event.setTimestamp(timestamp);
        event.setSessionId(sid);
        event.setToken(token);
        event.setEventKey("NetCorrect");

        // dcTime marks the start of the DNS lookup; the difference logged below is the lookup time
        // in milliseconds.
        long dcTime = System.currentTimeMillis();

        //网络校验: url ipl rcd ndl
        String domain = this.domain;
        if (domain.contains(",")) {
            domain = domain.split(",")[0];
        }
        String url = "http://" + domain + "/" + appId + "/login";
        InetAddress[] ips = null;
        try {
            ips = InetAddress.getAllByName(NetUtils.getHost(url));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // iplist stays null when the lookup fails or returns nothing, and joinList then receives
        // that null.
        List<String> iplist = null;
        if (ips != null && ips.length > 0) {
            iplist = new ArrayList<>();
            for (InetAddress ip : ips) {
                iplist.add(ip.getHostAddress());
            }
        }
        String iplStr = NetUtils.joinList(iplist);
        long duration = System.currentTimeMillis() - dcTime;
        Logger.d("SaveEventTask", "ipl:" + iplStr + "----------dcs:" + duration);

        // rcd and ndl are fixed to the text NULL; only url and ipl vary from one event to the
        // next.
        JsonObject jsonObject = new JsonObject();

        //任务url
        jsonObject.addProperty("url", url);

        jsonObject.addProperty("rcd", "NULL");

        jsonObject.addProperty("ndl", "NULL");

        //解析后的IP列表
        jsonObject.addProperty("ipl", iplStr);

        event.setNetw(jsonObject.toString());
        event.setType("2");

        DBManager dbManager = DBManager.getInstance(context);
        boolean isSaveSuccess = dbManager.saveEvent(event);

        // A failed save is logged and the insert is tried once more; the outcome of that second
        // try is not checked.
        if (!isSaveSuccess) {
            Logger.e("SaveEventTask", "DfgaSDK save event error!----------" + event);
            dbManager.saveEvent(event);
        } else {
            Logger.d("SaveEventTask", "DfgaSDK save event success----------" + EventFormatter.format(event));
        }

        // AsyncTask<Void, Void, Void> needs a return value, and null is the only Void value.
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveNetCorrectEvent(params);
    }

}
