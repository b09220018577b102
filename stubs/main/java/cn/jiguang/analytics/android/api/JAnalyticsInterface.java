// Stand-in for the JAnalytics (JiGuang) analytics SDK (not served): keeps the events it is given
// in `events` once initialised, with the channel and settings it was told.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JAnalyticsInterface {
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public static boolean debug;
    public static boolean crashHandler;
    public static String channel;
    public static int reportPeriod;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDebugMode(boolean isDebug) {
        debug = isDebug;
    }

    public static void initCrashHandler(Context context) {
        crashHandler = true;
    }

    public static void stopCrashHandler(Context context) {
        crashHandler = false;
    }

    public static void setChannel(Context context, String name) {
        channel = name;
    }

    public static void onEvent(Context context, Event event) {
        if (appContext != null) {
            events.add(event);
        }
    }

    public static void setAnalyticsReportPeriod(int seconds) {
        reportPeriod = seconds;
    }
}
