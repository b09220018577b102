package com.tortatix.dfga.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.manager.UploadStrategyManager;
import com.tortatix.dfga.sdk.net.EventUploader;
import com.tortatix.dfga.sdk.net.UploadCallback;
import com.tortatix.dfga.sdk.utils.Logger;
import com.tortatix.dfga.sdk.utils.TaskExecutor;

import java.util.List;

/**
 * Started by the upload alarms: uploads the stored events on the SDK's task thread, deletes the
 * ones the collector accepted, and re-arms the alarms.
 */
public class UploadEventService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Context appContext = getApplicationContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                uploadEvents(appContext);
                UploadStrategyManager.getInstance().rescheduleAll(appContext);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void uploadEvents(Context context) {
        final DBManager dbManager = DBManager.getInstance(context);
        final List<Event> events = dbManager.getUnUploadedEvents(null);
        if (events == null || events.isEmpty()) {
            return;
        }
        EventUploader.upload(context, dbManager.getLatestDeviceInfo(), events, new UploadCallback<UploadResponse>() {
            @Override
            public void onUploadResult(UploadResponse result) {
                if (result != null && result.getCode() == 0) {
                    dbManager.deleteUploadedEvents(events);
                    Logger.d("UploadEventService", "uploaded " + events.size() + " events");
                } else {
                    Logger.e("UploadEventService", "upload failed, events kept");
                }
            }
        });
    }
}
