/*
 * Shared base for the platform singletons. Each method hands its arguments to one static
 * CorePlatform call and returns that call's result, if any. Every method except logout is
 * protected and the constructor is package-private. Outside code therefore reaches these methods
 * only through a subclass in this package that republishes them.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IOpenAIHelpCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdGetProductsCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdInitCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdLoginCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdLogoutCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdPayCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IShareCallback;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PwrdSDKPlatform {

    /**
     * Name strings for device identifiers; nothing in this class reads them.
     */
    public static final class ID {
        public static final String AD_ID = "adid";
        public static final String UD_ID = "udid";
        public static final String ND_ID = "ndid";
        public static final String AF_ID = "af_id";
    }

    /**
     * Short account-type codes for third-party and guest accounts.
     */
    public static final class TYPE {
        public static final String THIRD = "third";
        public static final String GUEST = "ge";
    }

    /**
     * Third-party provider codes for Facebook and Google.
     */
    public static final class THIRD_TYPE {
        public static final String FACEBOOK = "fb";
        public static final String GOOGLE = "google";
    }

    /**
     * A package-private constructor means only classes in this package can create or extend this
     * class.
     */
    PwrdSDKPlatform() {
    }

    /**
     * 初始化接口
     *
     * @param initCallback 初始化回调callback
     */
    protected void initPwrd(Activity activity, IPwrdInitCallback initCallback,IPwrdLoginCallback loginCallback,IPwrdLogoutCallback logoutCallback) {
        CorePlatform.init(activity,initCallback,loginCallback,logoutCallback);
    }

    /**
     * 获取用户信息
     *
     * @return user information
     */
    protected UserInfo getUserInfo(Context activity) {
        // The parameter is any Context despite its name, and it is passed on unchanged.
        return CorePlatform.getUserInfo(activity);
    }

    /**
     * 当使用startActivityForResult后，会在onActivityResult中回调，此方法要写在此处
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        CorePlatform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置语言接口
     *
     * @param context
     */
    protected void setLanguage(Context context, Locale locale) {
        CorePlatform.setLanguage(context, locale);
    }

    /**
     * 获取语言接口
     *
     * @param context
     */
    protected List<Locale> getLocalLanguages(Context context) {
        return CorePlatform.getLocalLanguages(context);
    }

    /**
     * 获取常见问题，跳转到aihelp
     */
    protected void openAIHelpFAQS(Activity activity, IOpenAIHelpCallback callback) {
        // The FAQ view and the Elva chat go to two different CorePlatform methods, openAIHelp and
        // showElvaHelp.
        CorePlatform.openAIHelp(activity, callback);
    }

    /**
     * 调用elva，跳转到aihelp
     */
    protected void openAIHelpElva(Activity activity, String cpId, IOpenAIHelpCallback callback) {
        // cpId is passed on untouched; the subclasses call it elvaId.
        CorePlatform.showElvaHelp(activity, cpId, callback);
    }

    protected void getProductList(Context context, ArrayList<String> productIDs, IPwrdGetProductsCallback callback) {
        CorePlatform.getProducts(context, productIDs, callback);
    }

    protected void gameAddCash(Context context, String order_id, String server_id, String character_id, String nickname, String sku_id, String item_name, IPwrdPayCallback callback, boolean isShowChooseLogin) {
        // isShowChooseLogin is fixed by the subclass wrapper: false from PwrdSDKGamePlatform and
        // true from PwrdSDKUIPlatform.
        CorePlatform.pay(context, order_id, server_id, character_id, nickname, sku_id, item_name, callback, isShowChooseLogin);
    }

    protected void trackEventAD(String type, HashMap<String, Object> event_values) {
        CorePlatform.trackEvent(type, event_values);
    }

    protected void trackEventRoleCreate(Context context, String roleId, String serverId, String vipLv, String level) {
        // Each of the four role events passes the same five values to its own CorePlatform method.
        CorePlatform.trackRoleCreate(context, roleId, serverId, vipLv, level);
    }

    protected void trackEventRoleUpdate(Context context, String roleId, String serverId, String vipLv, String level) {
        CorePlatform.trackRoleUpdate(context, roleId, serverId, vipLv, level);
    }

    protected void trackEventRoleLogin(Context context, String roleId, String serverId, String vipLv, String level) {
        CorePlatform.trackRoleLogin(context, roleId, serverId, vipLv, level);
    }

    protected void trackEventRoleLogout(Context context, String roleId, String serverId, String vipLv, String level) {
        CorePlatform.trackRoleLogout(context, roleId, serverId, vipLv, level);
    }

    /**
     * This method is public here, so it is callable through any subclass even without an override.
     */
    public void logout( Context context) {
        CorePlatform.logout(context);
    }


    protected void startDebug() {
        CorePlatform.enableLog();
    }

    protected void onDestroy(Context context) {
        // onDestroy is what calls CorePlatform.destroy, so it runs when the host is torn down.
        CorePlatform.destroy(context);
    }

    protected void shareFacebook(Context context, String key, IShareCallback callback) {
        // The key and the callback go to CorePlatform.share unchanged.
        CorePlatform.share(context,key, callback);
    }

    protected Map<String, String> getDFUniqueIDs(Context context) {
        // Returns the string map produced by CorePlatform.getDeviceIds.
        return CorePlatform.getDeviceIds(context);
    }

}
