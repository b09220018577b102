/*
 * Builds a NetError event for a failed game login and hands it to an upload task. doInBackground
 * fills in app, session and signed-token fields. It also builds a network JSON holding the login
 * url, the error code and message, the resolved host names and addresses, and the device DNS
 * servers. It then adds a hint from a telnet check of the first domain entry. onPostExecute starts
 * UploadNetErrorEventTask with the primary and secondary upload tags; the event is not written to
 * the local database here.
 */
package com.tortatix.dfga.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tortatix.dfga.sdk.bean.AppInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.constant.AppConstants;
import com.tortatix.dfga.sdk.net.constant.EventKeys;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.netcheck.telnet.TelnetChecker;
import com.tortatix.dfga.sdk.netcheck.telnet.listener.TelnetListener;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.NetUtils;
import com.tortatix.dfga.sdk.utils.SignUtils;
import com.tortatix.dfga.sdk.utils.ValidateUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class GameLoginFailTask extends AsyncTask<Void, Void, Event> {

    private int taskId;
    private String timestamp;
    private Context context;
    private String domain;
    private String errorCode;
    private String errorMessage;

    private final String errorEventKey = "NetError";
    private final String failTaskTag = "GameLoginFailTask";

    /**
     * A null context leaves the field null. The timestamp is fixed at construction, so the event
     * time and token reflect when the task was created, not when it ran.
     */
    public GameLoginFailTask(Context context, int taskId, String domain, String errorCode, String errorMessage) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }

        this.taskId = taskId;
        this.domain = domain;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;

        timestamp = String.valueOf(System.currentTimeMillis());
    }

    /**
     * The hint stays empty when domain is empty and becomes {} when the parsed ip or port is not
     * valid; otherwise the telnet listener callbacks build it by appending to the shared builder.
     */
    private String collectTelnetHint() {
        final StringBuilder hint = new StringBuilder();
        String domain = this.domain;
        if (TextUtils.isEmpty(domain)) {
            Logger.e("domain is null!!!");
        } else {
            if (domain.contains(",")) {
                domain = domain.split(",")[0];
            }

            // split "host:port" into ip and port, stripping whitespace and IPv6 brackets
            String ip = "";
            String port = "";
            if (domain.contains(":")) {
                // Taking the text after the last colon keeps IPv6 hosts intact: [::1]:443 gives
                // port 443, and removing :443 and the brackets gives ip ::1. Without any colon,
                // both stay empty.
                port = domain.substring(domain.lastIndexOf(":") + 1);
                ip = domain.replaceAll("\\s+", "").replace(":" + port, "").replace("[", "").replace("]", "");
            }

            Logger.d("ip = " + ip + ", port = " + port);

            if (ValidateUtils.isValidIp(ip) && ValidateUtils.isValidPort(port)) {
                TelnetChecker telnetChecker = TelnetChecker.getInstance();
                InetAddress inetAddress = null;
                try {
                    inetAddress = InetAddress.getByName(ip);
                    // The opening {"gtel": is written only after the address resolves. On failure
                    // the object opens with { alone, and inetAddress is still null when passed to
                    // check.
                    hint.append("{\"gtel\":");
                } catch (UnknownHostException e) {
                    Logger.e(e.getMessage());
                    hint.append("{");
                }

                telnetChecker.check(inetAddress, port, new TelnetListener() {
                    @Override
                    public void onResult(String result) {
                        // Adds result as an escaped JSON string after {"gtel": and closes the
                        // object.
                        hint.append(new JsonPrimitive(result)).append("}");
                        Logger.e(result);
                        // The fail log fires when the hint is empty, when NetUtils flags it as a
                        // failed result, or when it contains a fixed message text; the hint itself
                        // is not changed.
                        if (TextUtils.isEmpty(NetUtils.asString(hint)) || NetUtils.isFailResult(NetUtils.asString(hint))
                                || hint.toString().contains("DNS\u89e3\u6790\u5931\u8d25,\u4e3b\u673a\u5730\u5740\u4e0d\u53ef\u8fbe")) {
                            Logger.d("telnet game server: fail");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Logger.e(errorMsg);
                        // Errors close the object the same way results do, with the message added
                        // as an escaped JSON string.
                        hint.append(new JsonPrimitive(errorMsg)).append("}");
                    }
                });

            } else {
                hint.append("{}");
            }

            Logger.d("telnet check: " + hint.toString());
        }
        return hint.toString();
    }

    protected Event buildNetErrorEvent(Void[] params) {
        AppInfo appInfo = ConfigManager.getInstance().getAppInfo(context, taskId);
        String sid = DeviceUtils.getSessionId(context);

        Event event = new Event();

        // appId is used in the event, in the token and in the login url path.
        String appId = String.valueOf(appInfo.getAppId());
        event.setAppId(appId);

        event.setBattery("NULL");

        event.setChannel(String.valueOf(appInfo.getChannel()));
        event.setTaskId(String.valueOf(taskId));

        event.setTimestamp(timestamp);
        event.setTaskVersion(appInfo.getTaskVersion());
        event.setSessionId(sid);

        String token = taskId + appId + errorEventKey + timestamp + AppConstants.SIGN_KEY;
        token = SignUtils.sign(token);
        event.setToken(token);
        event.setType("2");

        event.setEventKey(errorEventKey);

        JsonObject netw_jsonObject = new JsonObject();

        //任务url
        String domain = this.domain;
        if (domain.contains(",")) {
            domain = domain.split(",")[0];
        }

        String url = "http://" + domain + "/" + appId + "/login";
        netw_jsonObject.addProperty("url", url);

        netw_jsonObject.addProperty("rcd", "NULL");

        //网络错误码
        netw_jsonObject.addProperty("nec", errorCode);

        //网络错误信息
        netw_jsonObject.addProperty("nem", errorMessage);

        netw_jsonObject.addProperty("nlb", "NULL");

        netw_jsonObject.addProperty("nlv", "NULL");

        System.currentTimeMillis();
        InetAddress[] ips = null;
        try {
            // Looks up the host part of the login url; on failure ips stays null, so both lists
            // below stay null.
            ips = InetAddress.getAllByName(NetUtils.getHost(url));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        List<String> hoalist = null;
        List<String> iplist = null;
        if (ips != null && ips.length > 0) {
            hoalist = new ArrayList<>();
            iplist = new ArrayList<>();
            for (InetAddress ip : ips) {
                hoalist.add(ip.getHostName());
                iplist.add(ip.getHostAddress());
            }
        }
        // hoa holds the host names and ipl the addresses, in the same order, one entry per
        // resolved address.
        netw_jsonObject.addProperty("hoa", NetUtils.joinList(hoalist));
        netw_jsonObject.addProperty("ipl", NetUtils.joinList(iplist));

        System.currentTimeMillis();
        List<String> dnlList = new ArrayList<>();
        // Only non-empty DNS servers are listed, primary before secondary.
        if (!TextUtils.isEmpty(NetUtils.getPrimaryDns())) {
            dnlList.add(NetUtils.getPrimaryDns());
        }
        if (!TextUtils.isEmpty(NetUtils.getSecondaryDns())) {
            dnlList.add(NetUtils.getSecondaryDns());
        }
        netw_jsonObject.addProperty("dnl", NetUtils.joinList(dnlList));

        event.setNetw(netw_jsonObject.toString());

        // The telnet check runs last, after the network JSON has already been set on the event.
        String hintStr = collectTelnetHint();
        Logger.d("hint = " + hintStr);
        event.setHint(hintStr);

        return event;
    }

    /**
     * Runs on the main thread with the built event; the upload itself starts as a new AsyncTask.
     */
    protected void uploadFailEvent(Event event) {
        super.onPostExecute(event);
        Logger.e(failTaskTag, "net fail upload:" + "----------" + "event over");
        List<String> uploadTags = new ArrayList<>();
        uploadTags.add(EventKeys.PRIMARY_UPLOAD_TAG);
        uploadTags.add(EventKeys.SECONDARY_UPLOAD_TAG);

        new UploadNetErrorEventTask(context, uploadTags).execute(event);
    }

    @Override
    protected Event doInBackground(Void... params) {
        return buildNetErrorEvent(params);
    }

    @Override
    protected void onPostExecute(Event result) {
        uploadFailEvent(result);
    }
}
