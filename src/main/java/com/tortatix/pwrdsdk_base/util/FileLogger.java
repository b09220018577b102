/*
 * Writes log lines to Logcat and, when file output is allowed, also to a timestamped file in the
 * app's external cache directory. Output only happens while the verbose or debug flag is set.
 * Formatted lines wait in the pending queue; enqueue drains it into one batch when it reaches 20
 * lines and passes that batch to a single writer thread. flushAsync writes whatever is left. init
 * must run first, because it sets the tag, the file and whether file output is enabled.
 */
package com.tortatix.pwrdsdk_base.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class FileLogger {
    private static String tag;
    private static boolean fileEnabled;
    /**
     * Guards draining the queue in enqueue and each file write on the writer thread, so a batch
     * never interleaves with another write to the file.
     */
    private static final Object lock = new Object();
    private static File logFile;
    /**
     * Holds formatted lines until 20 have built up or flushAsync runs; when file output is off,
     * nothing is added.
     */
    private static LinkedBlockingQueue<String> pending = new LinkedBlockingQueue<>();
    /** One writer thread, so batches reach the file in the order they were drained. */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    /**
     * Produces lines such as "yyyy-MM-dd_HH:mm:ss -- E -- tag -- message".
     */
    private static String formatLine(String level, String tag, String content) {
        return timestamp() + " -- " + level + " -- " + tag + " -- " + content;
    }

    public static void init(Context context, String tag) {
        FileLogger.tag = tag;
        // Decided once at init; later changes to permissions are not picked up.
        fileEnabled = hasStoragePermission(context);
        // The name comes from the current second, so each init starts a new file instead of adding
        // to an older one.
        logFile = new File(context.getExternalCacheDir(), timestamp() + "_log.txt");
    }

    public static void debug(String content) {
        // When both flags are false, the content reaches neither Logcat nor the file.
        if (verbose || debugEnabled) {
            Log.d(tag, content);
            if (fileEnabled) enqueue(formatLine("D", tag, content));
        }
    }

    public static void setVerbose(boolean verbose) {
        FileLogger.verbose = verbose;
    }

    public static boolean isEnabled() {
        return verbose || debugEnabled;
    }

    private static boolean verbose = false;

    private static boolean hasStoragePermission(Context context) {
        // Above API 18 (JELLY_BEAN_MR2), writing to the app's own external cache directory needs
        // no permission, so no check is made.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // A null or empty permission list, or a NameNotFoundException, leads to false below.
            if (null != packageInfo.requestedPermissions && packageInfo.requestedPermissions.length != 0) {
                return Arrays.asList(packageInfo.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void flushAsync() {
        // Returns early without clearing the queue, so lines queued while file output is off are
        // kept in memory.
        if (pending.isEmpty() || !fileEnabled) return;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(logFile, true);
                        // Runs while holding lock, and enqueue needs the same lock to add lines,
                        // so the queue cannot empty between the check and take, and take does not
                        // block.
                        while (!pending.isEmpty()) {
                            try {
                                String line = pending.take() + "\r\n";
                                outputStream.write(line.getBytes());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    public static void error(String content) {
        if (verbose || debugEnabled) {
            Log.e(tag, content);
            if (fileEnabled) enqueue(formatLine("E", tag, content));
        }
    }

    private static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static void debugJson(String content) {
        if (verbose || debugEnabled) {
            content = prettyJson(content);
            Log.d(tag, content);
            if (fileEnabled) enqueue(formatLine("D", tag, content));
        }
    }

    private static String prettyJson(String json) {
        try {
            // Any parse error, or JSON that is not an object, such as an array, fails inside this
            // try and goes to the catch below.
            new Gson().fromJson(json, JsonObject.class);
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.toJson(jsonObject);
        } catch (Exception e) {
            Log.d(tag, json + "");
            // Logs the raw input, then returns a short placeholder containing the error message in
            // place of the pretty-printed text.
            return "{json异常:" + e.getMessage() + "}";
        }
    }

    private static void enqueue(String line) {
        synchronized (lock) {
            try {
                pending.put(line);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 攒够20条后一次性写入文件
            if (pending.size() >= 20) {
                StringBuffer content = new StringBuffer();
                while (!pending.isEmpty()) {
                    // poll is used here under the lock; since nothing else can add lines
                    // meanwhile, the loop ends once the queue is empty.
                    content.append(pending.poll() + "\r\n");
                }
                // Writing runs on the writer thread so the caller does not block on file I/O.
                appendToFile(content.toString());
            }
        }

    }

    private static String timestamp() {
        // Precise only to the second; a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date());
    }

    private static void appendToFile(final String content) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(logFile, true);
                        // The file is still opened in append mode, creating it if it is missing,
                        // even when the batch is empty and nothing is written.
                        if (null != content && !content.equals("")) {
                            fileOutputStream.write((content).getBytes());
                            fileOutputStream.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }
}
