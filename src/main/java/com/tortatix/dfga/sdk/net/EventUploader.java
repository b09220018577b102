package com.tortatix.dfga.sdk.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.UploadResponse;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.net.constant.EventKeys;
import com.tortatix.dfga.sdk.utils.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts {"device": DeviceInfo, "events": [Event…]} as JSON to the upload URL + "/" + key and
 * reads the collector's UploadResponse. Both forms block; call them off the main thread.
 */
public class EventUploader {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson gson = new Gson();
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Uploads to the main endpoint, trying once more on a network failure, and hands the answer
     * to the callback on this thread.
     */
    public static void upload(Context context, DeviceInfo deviceInfo, List<Event> events,
            UploadCallback<UploadResponse> callback) {
        callback.onUploadResult(upload(context, EventKeys.PRIMARY_UPLOAD_KEY, deviceInfo, events, true));
    }

    /**
     * @param retry whether a network failure is tried once more; callers that fall back to the
     *              other endpoint themselves pass false
     * @return the answer, or null when the collector could not be reached or read
     */
    public static UploadResponse upload(Context context, String key, DeviceInfo deviceInfo,
            List<Event> events, boolean retry) {
        JsonObject body = new JsonObject();
        body.add("device", gson.toJsonTree(deviceInfo));
        body.add("events", gson.toJsonTree(events));
        Request request = new Request.Builder()
                .url(ConfigManager.getUploadUrl() + "/" + key)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        for (int attempt = retry ? 2 : 1; attempt > 0; attempt--) {
            try (Response response = client.newCall(request).execute()) {
                return gson.fromJson(response.body().string(), UploadResponse.class);
            } catch (Exception e) {
                Logger.e("EventUploader", "upload to " + key + " failed: " + e);
            }
        }
        return null;
    }
}
