// Stand-in for Facebook's app-events logger (facebook-core). The real SDK starts from its
// FacebookInitProvider, which the host (Robolectric) never creates, and then refuses every call;
// this keeps the events it is given and logs each, so a run can show them.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Unlike the real Facebook logger, this never validates the event name.
        events.add(eventName);
        Log.i("AppEventsLogger", "logEvent " + eventName + " " + parameters);
    }
}
