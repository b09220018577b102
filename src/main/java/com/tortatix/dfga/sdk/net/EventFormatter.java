package com.tortatix.dfga.sdk.net;

import com.google.gson.Gson;

/**
 * JSON text of an Event, a hint Map or a HintData.
 */
public class EventFormatter {

    private static final Gson gson = new Gson();

    public static String format(Object value) {
        return gson.toJson(value);
    }
}
