package com.tortatix.dfga.sdk.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread for the SDK's work, so saves, uploads and deletes run in the order given.
 */
public class TaskExecutor {

    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static void execute(AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(executor);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
