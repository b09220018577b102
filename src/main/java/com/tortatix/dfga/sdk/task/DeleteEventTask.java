/*
 * Deletes one stored event on an AsyncTask worker thread through DBManager, then logs on the main
 * thread whether a row was removed.
 */
package com.tortatix.dfga.sdk.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.utils.Logger;

public class DeleteEventTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private final String taskTag = "DeleteEventTask";
    private Event event;

    public DeleteEventTask(Context context, Event event) {
        this.context = context;
        this.event = event;
    }

    /**
     * True only when the delete reports at least one removed row; a null event makes EventDao
     * return -1, which becomes false.
     */
    protected Boolean deleteEventInBackground(Void... params) {

        return DBManager.getInstance(context).deleteEvent(event);
    }

    /**
     * Called from onPostExecute; isSuccess comes from a primitive boolean, so unboxing it here
     * cannot fail.
     */
    protected void logDeleteResult(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (isSuccess) {
            Logger.d(taskTag, taskTag + "----------success");
        } else {
            Logger.e(taskTag, taskTag + "----------fail");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return deleteEventInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        logDeleteResult(isSuccess);
    }
}
