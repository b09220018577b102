/*
 * Uploads a single event to up to two event keys in turn and stops at the first success.
 * doInBackground loads the latest device info and tries the first key; it tries the second key
 * only if the first upload fails. onPostExecute logs the outcome on the main thread. No upload is
 * tried, and the result is false, unless exactly one event and exactly two keys are given.
 */
package com.tortatix.dfga.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.net.EventUploader;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class UploadNetErrorEventTask extends AsyncTask<Event, Void, Boolean> {

    private Context appContext;
    private List<String> eventKeys;

    public UploadNetErrorEventTask(Context context, List<String> eventKeys) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.eventKeys = eventKeys;
    }

    /**
     * Wraps the event in a one-element list, or an empty list when it is null. Success is counted
     * only for a non-null response whose code is 0.
     */
    private boolean uploadToKey(DeviceInfo deviceInfo, Event event, String eventKey) {
        List<Event> events = new ArrayList<>();
        boolean retval = false;
        if (event != null) {
            events.add(event);
        }
        UploadResponse uploadResponse = EventUploader.upload(appContext, eventKey, deviceInfo, events, false);
        if (uploadResponse != null && uploadResponse.getCode() == 0) {
            retval = true;
        }
        return retval;
    }

    @Override
    protected Boolean doInBackground(Event... events) {
        boolean uploadSucceed = false;
        // Calling execute with no events or with two events returns false without any network
        // call; the same holds for a key list of any size other than two.
        if (events != null && events.length == 1) {
            Event event = events[0];
            final DeviceInfo connectedDeviceInfo = DBManager.getInstance(appContext).getLatestDeviceInfo();
            if (eventKeys != null && eventKeys.size() == 2) {
                // upload to primary.
                uploadSucceed = uploadToKey(connectedDeviceInfo, event, this.eventKeys.get(0));
                if (!uploadSucceed) {
                    // upload to secondary.
                    uploadSucceed = uploadToKey(connectedDeviceInfo, event, this.eventKeys.get(1));
                }
            }
        }
        return uploadSucceed;
    }

    @Override
    protected void onPostExecute(Boolean uploadSucceed) {
        super.onPostExecute(uploadSucceed);
        // Receives doInBackground's result and logs either the success or the failure message.
        Logger.d("UploadNetErrorEventTask", uploadSucceed ? "-----------上传网络错误日志成功" : "-----------上传网络错误日志fail");
    }
}
