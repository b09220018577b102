/*
 * Builds the JSON header that describes the app, the device and the install. getHeaderJson fills a
 * fresh Header from string resources, AppPrefs, LanguageUtils and DeviceInfo2. Gson then turns
 * each field into a JSON key named after that field, and the result is logged and returned.
 * getTimeZoneShort supplies the whole-hour time zone label, and the getters and setters only move
 * values in and out of the fields.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;
import com.tortatix.pwrdsdk_lib.common.DeviceInfo2;
import com.tortatix.pwrdsdk_lib.common.LanguageUtils;

import java.util.Calendar;
import java.util.Date;

public class Header {
    /**
     * Numeric app id, parsed in getHeaderJson from the appId string resource.
     */
    private long appId;
    private String appLanguage;
    private String packageName;
    private String appVersion;
    private String deviceLanguage;
    private String deviceName;
    private String deviceTimeZone;
    private String udid;
    private String ndid;
    private int osType;
    private String phoneSystemVersion;
    private String sdkVersion;
    private String afId;
    private String androidAdId;

    /**
     * Reads every value anew on each call, so nothing is cached between calls. Gson takes its keys
     * from the field names, so renaming a field changes the JSON this returns.
     */
    public static String getHeaderJson(Context context) {
        Header header = new Header();
        header.setAfId(AppPrefs.getAppsflyerId(context));
        header.setAndroidAdId(AppPrefs.getAdvertisingId(context));
        String appId = ResourceLookup.getString(context, "appId");
        // The resource must hold decimal text that fits in a long. Long.valueOf throws
        // NumberFormatException for null, empty or non-numeric text, and the method then returns
        // no JSON.
        header.setAppId(Long.valueOf(appId));
        header.setAppLanguage(LanguageUtils.getLanguageTag(LanguageUtils.getAppLocale(context)));
        header.setPackageName(context.getPackageName());
        header.setAppVersion(DeviceInfo2.getAppVersionName(context));
        header.setDeviceLanguage(LanguageUtils.getLanguageTag(DeviceInfo2.getDefaultLocale()));
        header.setDeviceName(DeviceInfo2.getDeviceModel());
        header.setDeviceTimeZone(getTimeZoneShort());
        header.setUdid(DeviceInfo2.getDfgaUdid(context));
        header.setNdid(DeviceInfo2.getDeviceUuid(context));
        header.setOsType(DeviceInfo2.getPlatformId());
        header.setPhoneSystemVersion(DeviceInfo2.getSystemVersion());
        // The SDK version is a fixed literal and is not derived from any build data.
        header.setSdkVersion("1.0.0");
        String json = new Gson().toJson(header);
        FileLogger.debug("Request Header Info : " + json);
        return json;
    }

    /**
     * Returns the device's standard offset from UTC in whole hours with a sign, for example "+8"
     * or "-5". Moving the calendar back by ZONE_OFFSET gives now minus the offset. So nowMillis
     * minus utcMillis is the offset itself, plus the few milliseconds between the two clock reads.
     * Only ZONE_OFFSET is used, so daylight saving is ignored. The long division truncates toward
     * zero, so +5:30 gives "+5" and -3:30 gives "-3".
     */
    private static String getTimeZoneShort() {
        Calendar calendar = Calendar.getInstance(); // 默认时区
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        Long utcMillis = calendar.getTimeInMillis();
        Long nowMillis = new Date().getTime();
        Long hour = (nowMillis - utcMillis) / (60 * 60 * 1000);
        FileLogger.debug(String.valueOf(hour.intValue()));
        // Zero counts as non-negative, so UTC yields "+0". Negative values already carry their
        // minus sign from String.valueOf.
        if (hour.intValue() >= 0) {
            return "+" + hour.intValue();
        } else {
            return String.valueOf(hour.intValue());
        }
    }

    public String getAfId() {
        return afId;
    }

    public String getAndroidAdId() {
        return androidAdId;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public String getNdid() {
        return ndid;
    }

    public int getOsType() {
        return osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUdid() {
        return udid;
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
