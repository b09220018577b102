/*
 * Public singleton facade built lazily by its holder class. It adds two calls that go straight to
 * CorePlatform, one for the user centre and one that shows the privacy policy. It also republishes
 * the base's protected methods as public, each forwarding unchanged to the base and from there to
 * CorePlatform.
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
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdPayCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IShareCallback;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PwrdSDKUIPlatform extends PwrdSDKPlatform {

    /**
     * The constructor is private, so SingletonHolder alone creates the instance.
     */
    private PwrdSDKUIPlatform() {
    }

    /**
     * INSTANCE is built when SingletonHolder is first loaded, which happens on the first call
     * here.
     */
    public static PwrdSDKUIPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * Class initialisation of this holder creates the instance exactly once.
         */
        private static PwrdSDKUIPlatform INSTANCE = new PwrdSDKUIPlatform();
    }

    /**
     * The outcome arrives as onOpenSuccess or onOpenFail on the callback.
     */
    public void userCenterByPwrdView(Context activity, IPwrdOpenUserCenterCallback callback) {
        CorePlatform.openUserCenter(activity,callback);
    }

    /**
     * The only call made is CorePlatform.showPrivacyPolicy with the given context.
     */
    public void loginByPwrdView(Context activity) {
        CorePlatform.showPrivacyPolicy(activity);
    }

    @Override
    public void initPwrd(Activity activity,IPwrdInitCallback initCallback,IPwrdLoginCallback loginCallback,IPwrdLogoutCallback logoutCallback) {
        super.initPwrd(activity,initCallback,loginCallback,logoutCallback);
    }

    @Override
    public UserInfo getUserInfo(Context activity) {
        return super.getUserInfo(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setLanguage(Context context, Locale cusLocale) {
        super.setLanguage(context, cusLocale);
    }

    @Override
    public List<Locale> getLocalLanguages(Context context) {
        return super.getLocalLanguages(context);
    }

    @Override
    public void openAIHelpFAQS(Activity activity,IOpenAIHelpCallback callback) {
        super.openAIHelpFAQS(activity,callback);
    }

    @Override
    public void openAIHelpElva(Activity activity, String elvaId,IOpenAIHelpCallback callback) {
        super.openAIHelpElva(activity, elvaId,callback);
    }

    @Override
    public void getProductList(Context context, ArrayList<String> productIDs, IPwrdGetProductsCallback callback) {
        super.getProductList(context, productIDs, callback);
    }

    /**
     * Fixes isShowChooseLogin to true, while PwrdSDKGamePlatform passes false for the same
     * purchase call.
     */
    public void gameAddCash(Context context, String order_id, String server_id, String character_id, String nickname, String sku_id, String item_name, IPwrdPayCallback callback) {
        super.gameAddCash(context, order_id, server_id, character_id, nickname, sku_id, item_name, callback, true);
    }

    @Override
    public void trackEventAD(String type,HashMap<String, Object> event_values) {
        super.trackEventAD(type, event_values);
    }

    @Override
    public void trackEventRoleCreate(Context context, String roleId, String serverId, String vipLv, String level) {
        super.trackEventRoleCreate(context, roleId, serverId, vipLv, level);
    }

    @Override
    public void trackEventRoleUpdate(Context context, String roleId, String serverId, String vipLv, String level) {
        super.trackEventRoleUpdate(context, roleId, serverId, vipLv, level);
    }

    @Override
    public void trackEventRoleLogin(Context context, String roleId, String serverId, String vipLv, String level) {
        super.trackEventRoleLogin(context, roleId, serverId, vipLv, level);
    }

    @Override
    public void trackEventRoleLogout(Context context, String roleId, String serverId, String vipLv, String level) {
        super.trackEventRoleLogout(context, roleId, serverId, vipLv, level);
    }

    @Override
    public void logout(Context context) {
        super.logout(context);
    }

    @Override
    public void startDebug() {
        super.startDebug();
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
    }

    @Override
    public void shareFacebook(Context context, String key, IShareCallback callback) {
        super.shareFacebook(context, key, callback);
    }

    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        return super.getDFUniqueIDs(context);
    }
}
