// Stand-in for the maker's framework device ids (not served): a UUID made once and kept on the
// device, and a udid derived from the advertising and AppsFlyer ids.
package com.pwrd.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS = "pwrd_framework_device";
    private static final String KEY_UUID = "device_uuid";

    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getDfgaUdid(Context context, String advertisingId, String appsflyerId) {
        if (TextUtils.isEmpty(advertisingId) && TextUtils.isEmpty(appsflyerId)) {
            return getDeviceUUID(context);
        }
        String ids = (advertisingId == null ? "" : advertisingId) + "|" + (appsflyerId == null ? "" : appsflyerId);
        return UUID.nameUUIDFromBytes(ids.getBytes()).toString();
    }
}
