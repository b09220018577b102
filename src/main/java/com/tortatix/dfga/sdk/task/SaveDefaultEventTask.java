/*
 * Saves a default event to the local database on a background thread. Event.defaultInstance builds
 * the event from the context, taskId, event key and hint; nothing is uploaded here.
 */
package com.tortatix.dfga.sdk.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.net.EventFormatter;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.Map;

public class SaveDefaultEventTask extends AsyncTask<Void, Void, Void> {

    @SuppressLint("StaticFieldLeak")
    private Context appContext;
    private int taskId;
    private String eventKey;
    private Map<String, String> hint;

    /**
     * 保存默认日志
     */
    public SaveDefaultEventTask(Context context, int taskId, String eventKey, Map<String, String> hint) {
        // With a null context appContext stays null and is still passed to Event.defaultInstance
        // and DBManager.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.taskId = taskId;
        this.eventKey = eventKey;
        this.hint = hint;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Event event = Event.defaultInstance(appContext, taskId, eventKey, hint);
        // If the first save reports failure, the event is logged and saved once more; the second
        // result is not checked.
        boolean success = DBManager.getInstance(appContext).saveEvent(event);
        if (!success) {
            Logger.e("save event failed, try save again. event:" + EventFormatter.format(event));
            // retry once
            DBManager.getInstance(appContext).saveEvent(event);
        }
        return null;
    }
}
