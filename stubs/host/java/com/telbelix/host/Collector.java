// Stand-in for the dfga analytics collector (what EventUploader posts to): takes the JSON uploads
// {"device": {...}, "events": [...]} at PATH + "/" + key, checks each event's token and answers
// {"code":0} when all are signed right, else {"code":1}. Used by the start command and the tests;
// not part of the app.
package com.telbelix.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tortatix.dfga.sdk.constant.AppConstants;
import com.tortatix.dfga.sdk.utils.SignUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Collector implements HttpHandler {
    public static final String PATH = "/dfga";
    /** Raw bodies of the accepted uploads. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Every accepted event, in arrival order. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int code = 1;
        try {
            List<JsonObject> batch = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("events")) {
                batch.add(e.getAsJsonObject());
            }
            if (batch.stream().allMatch(Collector::signed)) {
                received.add(body);
                events.addAll(batch);
                code = 0;
            }
        } catch (RuntimeException e) {
            // not the JSON EventUploader sends: code stays 1
        }
        byte[] answer = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static boolean signed(JsonObject event) {
        String text = field(event, "taskId") + field(event, "appId") + field(event, "eventKey")
                + field(event, "timestamp") + AppConstants.SIGN_KEY;
        return SignUtils.sign(text).equals(field(event, "token"));
    }

    private static String field(JsonObject event, String name) {
        return event.has(name) ? event.get(name).getAsString() : "";
    }
}
