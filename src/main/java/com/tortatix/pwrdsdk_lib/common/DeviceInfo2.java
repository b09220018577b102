/*
 * Gathers device and app details: the device UUID, an identifier that DeviceUtils builds from the
 * two ids stored in AppPrefs, OS release, model, app version, default locale and a fixed platform
 * id. Each method is a stateless static lookup.
 */
package com.tortatix.pwrdsdk_lib.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pwrd.framework.base.device.DeviceUtils;

import java.util.Locale;

public class DeviceInfo2 {

    public static String getDeviceUuid(Context context) {
        return DeviceUtils.getDeviceUUID(context);
    }

    /**
     * Reads both stored ids from AppPrefs, which are empty strings if never set, and passes them
     * to DeviceUtils.
     */
    public static String getDfgaUdid(Context context) {
        return DeviceUtils.getDfgaUdid(context, AppPrefs.getAdvertisingId(context), AppPrefs.getAppsflyerId(context));
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Looks up the running package's own PackageInfo; on NameNotFoundException it logs the trace
     * and returns null, so callers must handle null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * A constant that does not depend on the device.
     */
    public static int getPlatformId() {
        return 2;
    }

    public static Locale getDefaultLocale(){
        return Locale.getDefault();
    }
}
