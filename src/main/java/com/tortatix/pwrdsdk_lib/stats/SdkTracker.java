/*
 * Sends analytics events to two back ends. The report* methods call AdvertiseManager.recordEvent
 * with Map<String, Object> payloads. The other track* methods reach DfgaPlatform.uploadEvent with
 * Map<String, String> payloads through sendEvent and uploadEvent. initDfga sets ids and app info
 * on the DfgaPlatform singleton that those uploads use. The four *Flow methods first store the
 * role and server in PlatformState, then send the same role event to both back ends.
 */
package com.tortatix.pwrdsdk_lib.stats;

import android.app.Activity;
import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.pwrdsdk_ad.AdvertiseManager;
import com.tortatix.pwrdsdk_base.resource.ResourceLookup;
import com.tortatix.pwrdsdk_lib.PlatformState;
import com.tortatix.pwrdsdk_lib.common.AppPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 数据统计工具
 * 需要的事件参数
 * 1.只上报事件,无参数的:事件
 * 2.使用uploadEvent:事件+参数(多参数)
 * 3.广告事件:事件+参数map<String,Object>
 */
public class SdkTracker {
    /**
     * Events without parameters still pass a fresh empty map rather than null, so every Dfga
     * upload from this class carries a map.
     */
    private static void sendEvent(Context context,  String eventName) {
        uploadEvent(context, eventName, new HashMap<>());
    }

    /**
     * 事件总统计
     * @param eventName 事件名
     * @param params    key-value 参数
     */
    private static void uploadEvent(Context context, String eventName, Map<String, String> params) {
        // Every Dfga event in this class goes through this single call; the same 4 is also passed
        // to initAppInfo in initDfga.
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventName, params);
    }

    public static void reportOpen() {
        // These AdvertiseManager events carry a value of 1 under a key equal to the event name, as
        // reportNewLogin and reportLoginEvent also do.
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("open", 1);
        AdvertiseManager.getInstance().recordEvent("open", map);
    }

    /**
     * The same New_Login name is sent to Dfga only by trackNewLogin; the two are separate calls,
     * so a caller wanting both back ends must call both.
     */
    public static void reportNewLogin(String uid) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("uid", uid);
        map.put("New_Login", 1);
        AdvertiseManager.getInstance().recordEvent("New_Login", map);
    }

    public static void reportLoginEvent(String uid) {
        HashMap<String, Object> map = new HashMap<>(2);
        map.put("uid", uid);
        map.put("Login", 1);
        AdvertiseManager.getInstance().recordEvent("Login", map);
    }

    /**
     * Overwrites the role and server held by the PlatformState singleton; each *Flow method calls
     * this before reporting, so the last role passed in stays stored, even for a logout.
     */
    private static void storeSession(String roleId, String serverId) {
        PlatformState.getInstance().setRoleId(roleId);
        PlatformState.getInstance().setServerId(serverId);
    }

    /**
     * Values stay Strings even though the map accepts Object; the keys serverid, roleid, vip and
     * lev match the ones the Dfga variants use.
     */
    public static void reportRoleLogin(String uid,String serverId,String roleId,String vipLevel,String level) {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put("uid", uid);
        map.put("serverid", serverId);
        map.put("roleid", roleId);
        map.put("vip", vipLevel);
        map.put("lev", level);
        AdvertiseManager.getInstance().recordEvent("RoleLogin", map);
    }

    /**
     * Only uid, server and role go out; vip and level are not part of this AdvertiseManager event.
     */
    public static void reportRoleLogout(String uid,String serverId,String roleId) {

        HashMap<String, Object> map = new HashMap<>(3);
        map.put("uid", uid);
        map.put("serverid", serverId);
        map.put("roleid", roleId);

        AdvertiseManager.getInstance().recordEvent("RoleLogout", map);
    }

    /**
     * 等级事件名为 "Level" + 两位等级
     */
    public static void reportLevelUp(String uid,String serverId,String roleId,String vipLevel,String level) {
        HashMap<String, Object> map = new HashMap<>(5);
        map.put("uid", uid);
        map.put("serverid", serverId);
        map.put("roleid", roleId);
        map.put("vip", vipLevel);
        String lev = level;
        // The leading zero applies only to the event name: "7" gives "Level07", "12" stays
        // "Level12", "123" gives "Level123" and "" gives "Level0". A null level throws
        // NullPointerException here.
        if (level.length() < 2) {
            lev = "0" + level;
        }
        // The payload keeps the caller's level as given, so for "7" the event is Level07 while lev
        // holds "7".
        map.put("lev", level);
        String eventName = "Level" + lev;
        AdvertiseManager.getInstance().recordEvent(eventName, map);
    }

    public static void reportCreateRole(String uid,String serverId,String roleId) {
        HashMap<String, Object> map = new HashMap<>(3);
        map.put("uid", uid);
        map.put("serverid", serverId);
        map.put("roleid", roleId);
        // Create_role is also the Dfga event name used by trackCreateRoleSdk, which sends more
        // fields.
        AdvertiseManager.getInstance().recordEvent("Create_role", map);
    }

    public static void reportEvent(String name, HashMap<String, Object> map) {
        // The caller's name and map go through unchanged, and there is no Dfga counterpart.
        AdvertiseManager.getInstance().recordEvent(name, map);
    }

    /**
     * 初始化 Dfga 统计
     *
     * @param activity Activity引用
     */
    public static void initDfga(Activity activity) {
        // The Appsflyer and advertising ids from AppPrefs are set on DfgaPlatform before
        // initAppInfo runs.
        DfgaPlatform.getInstance().setAfId(activity, AppPrefs.getAppsflyerId(activity));
        DfgaPlatform.getInstance().setGooglePlayAdId(activity, AppPrefs.getAdvertisingId(activity));
        // The appId string resource must hold a decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException and initAppInfo is never reached.
        int gameAppId = Integer.valueOf(ResourceLookup.getString(activity,"appId"));
        // The version string and AccessType.OVERSEA are fixed here and not read from the app.
        DfgaPlatform.getInstance().initAppInfo(activity, 4, gameAppId, 0, "1.0.0", AccessType.OVERSEA);
    }

    public static void trackStartSdk(Context context) {
        sendEvent(context,  "startSDK");
    }

    public static void trackLoginBegin(Context context) {
        sendEvent(context,  "loginBegin");
    }

    public static void trackLogin(Context context, String uid) {
        Map<String, String> params = new HashMap<>(1);
        params.put("uid", uid);
        // Unlike trackLoginBegin, this login event carries the uid.
        uploadEvent(context,  "loginSDK", params);
    }

    public static void trackShowLoginView(Context context) {
        sendEvent(context,  "showLoginView");
    }

    public static void trackClickGoogleLogin(Context context) {
        sendEvent(context,  "clickGoogleLoginButton");
    }

    public static void trackClickFbLogin(Context context) {
        sendEvent(context,  "clickFbLoginButton");
    }

    public static void trackClickGuest(Context context) {
        sendEvent(context,  "clickGuestButton");
    }

    public static void trackClickCancel(Context context, String eventValue, String uid) {
        Map<String, String> params = new HashMap<>(2);
        // The caller's eventValue is stored under the key type, as in trackLoginFail and
        // trackLoginSuccess.
        params.put("type", eventValue);
        params.put("uid", uid);
        uploadEvent(context,  "clickCancelButton", params);
    }

    public static void trackShowNewGuestView(Context context, String type, String uid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("type", type);
        params.put("uid", uid);
        uploadEvent(context,  "showNewGuestView", params);
    }

    public static void trackClickNewGuest(Context context) {
        sendEvent(context,  "clickNewGuestButton");
    }

    public static void trackShowUserCenter(Context context) {
        sendEvent(context,  "showUserCenterView");
    }

    public static void trackNewLogin(Context context, String uid) {
        Map<String, String> params = new HashMap<>(1);
        params.put("uid", uid);
        uploadEvent(context,  "New_Login", params);
    }

    public static void trackLoginFail(Context context, String eventValue, String loginWay, String error) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", eventValue);
        params.put("loginway", loginWay);
        // HashMap accepts null values, so a null error or login way is stored and uploaded as
        // given.
        params.put("error", error);
        uploadEvent(context,  "loginFailSDK", params);
    }

    public static void trackLoginSuccess(Context context, String eventValue, String uid, String loginWay) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", eventValue);
        params.put("uid", uid);
        params.put("loginway", loginWay);
        uploadEvent(context,  "loginSuccessSDK", params);
    }

    public static void trackOpenPPTipsView(Context context, String eventValue) {
        Map<String, String> params = new HashMap<>(1);
        // Here eventValue is stored under result rather than type.
        params.put("result", eventValue);
        uploadEvent(context,  "openPPTipsView", params);
    }

    public static void trackOpenPPTipsSubpage(Context context, String url) {
        Map<String, String> params = new HashMap<>(1);
        params.put("url", url);
        uploadEvent(context,  "openPPTipsSubpageView", params);
    }

    public static void trackPPTipsSubpageError(Context context, String url) {
        Map<String, String> params = new HashMap<>(1);
        params.put("url", url);
        uploadEvent(context,  "openPPTipsSubpageError", params);
    }

    public static void trackRetryPPTipsSubpage(Context context, String url) {
        Map<String, String> params = new HashMap<>(1);
        params.put("url", url);
        uploadEvent(context,  "clickPPTipsSubpageRetryButton", params);
    }

    public static void trackOpenTermsSubpage(Context context, String url, String eventValue) {
        Map<String, String> params = new HashMap<>(2);
        params.put("url", url);
        // Both the url and the caller's eventValue are sent, the latter under result.
        params.put("result", eventValue);
        uploadEvent(context,  "openTermsSubpageView", params);
    }

    public static void trackPPTipsAgree(Context context, String page) {
        Map<String, String> params = new HashMap<>(1);
        params.put("page", page);
        uploadEvent(context,  "clickPPTipsAgreeButton", params);
    }

    public static void trackPPTipsDisagree(Context context, String page) {
        Map<String, String> params = new HashMap<>(1);
        params.put("page", page);
        uploadEvent(context,  "clickPPTipsDisagreeButton", params);
    }

    public static void trackSecondPPTips(Context context, String result) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", result);
        uploadEvent(context,  "openSecondPPTipsView", params);
    }

    public static void trackOpenTermsByGame(Context context) {
        // The call-prefixed event names join the word call directly to a method name with no
        // separator, such as callopenTermsByGame.
        sendEvent(context,  "callopenTermsByGame");
    }

    public static void trackOpenPPTipsByGame(Context context) {
        sendEvent(context,  "callopenPPTipsByGame");
    }

    public static void trackCheckThirdUserByGame(Context context) {
        sendEvent(context,  "callcheckThirdUserByGame");
    }

    public static void trackGuestBindThirdByGame(Context context) {
        sendEvent(context,  "callguestBindThirdByGame");
    }

    public static void trackThirdLoginByGame(Context context) {
        sendEvent(context,  "callthirdLoginByGame");
    }

    public static void trackNewGuestLoginByGame(Context context) {
        sendEvent(context,  "callnewGuestLoginByGame");
    }

    public static void trackGuestLoginByGame(Context context) {
        sendEvent(context,  "callguestLoginByGame");
    }

    public static void trackLoginByGame(Context context) {
        sendEvent(context,  "callloginByGame");
    }

    public static void trackGetDeviceTokens(Context context) {
        sendEvent(context,  "callgetDeviceTokens");
    }

    public static void trackGetUserInfo(Context context) {
        sendEvent(context,  "callgetUserInfo");
    }

    public static void trackLogout(Context context) {
        sendEvent(context,  "calllogout");
    }

    public static void trackUserCenterByPwrd(Context context) {
        sendEvent(context,  "calluserCenterByPwrdView");
    }

    public static void trackSetLanguage(Context context) {
        sendEvent(context,  "callsetLanguage");
    }

    public static void trackGetLocalLanguages(Context context) {
        sendEvent(context,  "callgetLocalLanguages");
    }

    public static void trackOpenDeviceView(Context context) {
        sendEvent(context,  "openDeviceView");
    }

    public static void trackShowBindView(Context context) {
        sendEvent(context,  "showBindView");
    }

    public static void trackShowFastLoginView(Context context) {
        sendEvent(context,  "showFastLoginView");
    }

    public static void trackClickFastLogin(Context context) {
        sendEvent(context,  "clickFastLoginButton");
    }

    /**
     * These parameters put level before vipLv, the reverse of the *Flow methods, which swap them
     * when they call in.
     */
    public static void trackRoleLogin(Context context, String uid, String roleId, String serverId, String level, String vipLv) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("lev", level);
        params.put("vip", vipLv);
        uploadEvent(context,  "roleLoginSDK", params);
    }

    public static void trackRoleLogout(Context context, String uid, String roleId, String serverId, String level, String vipLv) {
        // Unlike reportRoleLogout, the Dfga logout event still carries lev and vip.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("lev", level);
        params.put("vip", vipLv);
        uploadEvent(context,  "roleLogoutSDK", params);
    }

    public static void trackRoleUpdate(Context context, String uid, String roleId, String serverId, String level, String vipLv) {
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("lev", level);
        params.put("vip", vipLv);
        uploadEvent(context,  "roleUpdateSDK", params);
    }

    /**
     * Sends Create_role to Dfga; reportCreateRole sends the same name to AdvertiseManager with
     * only uid, server and role.
     */
    public static void trackCreateRoleSdk(Context context, String uid, String roleId, String serverId, String level, String vipLv) {
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", uid);
        params.put("roleid", roleId);
        params.put("serverid", serverId);
        params.put("lev", level);
        params.put("vip", vipLv);
        uploadEvent(context,  "Create_role", params);
    }

    public static void trackOpenFastLoginList(Context context) {
        sendEvent(context,  "openFastLoginListView");
    }

    public static void trackClickFastOtherLogin(Context context) {
        sendEvent(context,  "clickFastOtherLoginButton");
    }

    public static void trackLoginFlow(Context context, String uid, String roleId, String serverId, String vipLv, String level) {
        // The order is: store the role and server, then send the AdvertiseManager event, then the
        // Dfga event. The arguments arrive as vipLv, level, and each callee receives them in its
        // own parameter order, so vipLv "3" and level "20" end up as vip "3" and lev "20" in both
        // payloads.
        storeSession(roleId, serverId);
        reportRoleLogin(uid, serverId, roleId, vipLv, level);
        trackRoleLogin(context, uid, roleId, serverId, level, vipLv);
    }

    public static void trackLogoutFlow(Context context, String uid, String roleId, String serverId, String vipLv, String level) {
        // The role being logged out is stored as the current one before reporting, and vip and
        // level reach only the Dfga event.
        storeSession(roleId, serverId);
        reportRoleLogout(uid, serverId, roleId);
        trackRoleLogout(context, uid, roleId, serverId, level, vipLv);
    }

    public static void trackCreateFlow(Context context, String uid, String roleId, String serverId, String vipLv, String level) {
        // The AdvertiseManager side gets only uid, server and role, while the Dfga side gets all
        // five values.
        storeSession(roleId, serverId);
        reportCreateRole(uid, serverId, roleId);
        trackCreateRoleSdk(context, uid, roleId, serverId, level, vipLv);
    }

    public static void trackRoleUpdateFlow(Context context, String uid, String roleId, String serverId, String vipLv, String level) {
        storeSession(roleId, serverId);
        // A role update is recorded with AdvertiseManager as a LevelNN event through reportLevelUp
        // on every call, whether or not the level changed; Dfga gets roleUpdateSDK.
        reportLevelUp(uid, serverId, roleId, vipLv, level);
        trackRoleUpdate(context, uid, roleId, serverId, level, vipLv);
    }

    public static void trackOpenHelpView(Context context) {
        sendEvent(context,  "openHelpView");
    }

    public static void trackOpenAIHelpFAQS(Context context) {
        sendEvent(context,  "callopenAIHelpFAQS");
    }

    public static void trackOpenAIHelpElva(Context context) {
        sendEvent(context,  "callopenAIHelpElva");
    }

    public static void trackShareFacebookResult(Context context,String result) {
        // Declared as HashMap, which uploadEvent accepts as a Map.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("result",result);
        uploadEvent(context,  "gameShareFacebookResult", params);
    }

    public static void trackClickTerms(Context context) {
        sendEvent(context,  "clickTermsButton");
    }

    public static void trackClickHelp(Context context) {
        sendEvent(context,  "clickHelpButton");
    }

    public static void trackClickBindAccount(Context context) {
        sendEvent(context,  "clickBindAccountButton");
    }
    public static void trackClickFbBind(Context context,String eventValue) {
        Map<String, String> params = new HashMap<>(1);
        // The bind outcome passed in as eventValue is sent under the key result.
        params.put("result", eventValue);
        uploadEvent(context,  "clickFbBindButton", params);
    }
    public static void trackClickGoogleBind(Context context,String eventValue) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", eventValue);
        uploadEvent(context,  "clickGoogleBindButton", params);
    }
    public static void trackClickChangeAccount(Context context) {
        sendEvent(context,  "clickChangeAccountButton");
    }

    public static void trackClickDeleteToken(Context context) {
        sendEvent(context,  "clickDeleteTokenButton");
    }

    public static void trackClickNewLogin(Context context) {
        sendEvent(context,  "clickNewLoginButton");
    }

    public static void trackClickDevice(Context context) {
        sendEvent(context,  "clickDeviceButton");
    }

    public static void trackClickDeleteDevice(Context context,String eventValue) {
        Map<String, String> params = new HashMap<>(1);
        params.put("result", eventValue);
        uploadEvent(context,  "clickDeleteDeviceButton", params);
    }

    public static void trackClickCreate(Context context, String eventValue, String uid, String result) {
        Map<String, String> params = new HashMap<>(3);
        params.put("type", eventValue);
        params.put("uid", uid);
        // Both type and result are sent, each taken from its own argument.
        params.put("result", result);
        uploadEvent(context,  "clickCreateButton", params);
    }

    public static void trackShareFacebook(Context context) {
        // This event records only that the share was called; the outcome is sent separately by
        // trackShareFacebookResult.
        sendEvent(context,  "callshareFacebook");
    }
}
