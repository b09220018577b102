// Stand-in for the JAnalytics (JiGuang) analytics SDK (not served): keeps the events it is given
// in `events` once initialised.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JAnalyticsInterface {
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDebugMode(boolean isDebug) {
    }

    public static void initCrashHandler(Context context) {
    }

    public static void stopCrashHandler(Context context) {
    }

    public static void setChannel(Context context, String name) {
    }

    public static void onEvent(Context context, Event event) {
        if (appContext != null) {
            events.add(event);
        }
    }

    public static void setAnalyticsReportPeriod(int seconds) {
    }
}
