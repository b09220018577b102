/*
 * Public singleton facade built lazily by its holder class. It adds calls that go straight to
 * CorePlatform for device tokens, terms, third-party user checks, logins, binding and privacy
 * prompts. Its other methods override the base's protected methods as public and pass each call to
 * the base, which forwards it to CorePlatform. Only getUserInfo, getLocalLanguages and
 * getDFUniqueIDs return a value; results of the other calls come back through the callback objects
 * passed in.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IOpenAIHelpCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdGetProductsCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdInitCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdLoginCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdLogoutCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdPayCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdPrivacyCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IPwrdThirdBindCallback;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback.IShareCallback;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PwrdSDKGamePlatform extends PwrdSDKPlatform {

    /**
     * The private constructor leaves SingletonHolder as the only creator.
     */
    private PwrdSDKGamePlatform() {
    }

    /**
     * The holder class is loaded, and INSTANCE built, only on the first call here; JVM class
     * initialisation makes that creation happen once even across threads.
     */
    public static PwrdSDKGamePlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Tokens arrive only through the callback, never as a return value.
     */
    public void getDeviceTokens(Context context,IPwrdGetDeviceTokenCallback callback) {
        CorePlatform.getDeviceToken(context,callback);
    }
    public void openTermsByGame(Context context) {
        CorePlatform.openTerms(context);
    }

    /**
     * ignoreInfo is handed on unchanged, and this class does not read it.
     */
    public void checkThirdUserByGame(Context context, String thirdType, boolean ignoreInfo, IPwrdCheckThirdUserCallback callback){
        CorePlatform.checkThirdUser(context,thirdType,ignoreInfo,callback);
    }

    /**
     * uid, token and loginTypeName are passed through unchanged to CorePlatform.loginByGame.
     */
    public void loginByGame(Context context,String uid, String token, String loginTypeName){
        CorePlatform.loginByGame(context,uid,token,loginTypeName);
    }

    /**
     * ignoreInfo decides between a new third-party authorization and the stored one of the same
     * third type.
     */
    public void guestBindThirdByGame(Context context, String token,String uid,String thirdType,boolean ignoreInfo,IPwrdThirdBindCallback callback){
        CorePlatform.guestBindThird(context,token,uid,thirdType,ignoreInfo,callback);
    }

    /**
     * Unlike the bind and new-guest calls, this one takes no callback of its own.
     */
    public void thirdLoginByGame(Context context, String thirdType, boolean ignoreInfo){
        CorePlatform.thirdLogin(context,thirdType,ignoreInfo);
    }

    /**
     * Only the context is passed; no uid, token or callback.
     */
    public void guestLoginByGame(Context context){
        CorePlatform.guestLogin(context);
    }

    /**
     * The callback receives a uid and token on success, or a code and message on failure.
     */
    public void newGuestLoginByGame(Context context, String uid, String token, IPwrdNewGuestLoginCallback callback){
        CorePlatform.newGuestLogin(context,uid,token,callback);
    }

    /**
     * The user's choice comes back as onAgree or onDisagree on the callback.
     */
    public void openPPTipsByGame(Context context, IPwrdPrivacyCallback callback) {
        CorePlatform.showPrivacy(context,callback);
    }

    /**
     * Overriding with public access lets callers outside the package reach the base's protected
     * initialisation; the body adds nothing.
     */
    @Override
    public void initPwrd(Activity activity, IPwrdInitCallback initCallback,IPwrdLoginCallback loginCallback,IPwrdLogoutCallback logoutCallback) {
        super.initPwrd(activity, initCallback,loginCallback,logoutCallback);
    }

    @Override
    public UserInfo getUserInfo(Context context) {
        return super.getUserInfo(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The three values reach CorePlatform.onActivityResult as received.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setLanguage(Context context, Locale locale) {
        super.setLanguage(context, locale);
    }

    @Override
    public List<Locale> getLocalLanguages(Context context) {
        return super.getLocalLanguages(context);
    }

    @Override
    public void openAIHelpFAQS(Activity activity, IOpenAIHelpCallback callback) {
        super.openAIHelpFAQS(activity,callback);
    }

    @Override
    public void openAIHelpElva(Activity activity, String elvaId, IOpenAIHelpCallback callback) {
        // elvaId becomes the base's cpId argument and is forwarded as is.
        super.openAIHelpElva(activity, elvaId, callback);
    }

    @Override
    public void getProductList(Context context, ArrayList<String> productIDs, IPwrdGetProductsCallback callback) {
        super.getProductList(context, productIDs, callback);
    }

    /**
     * Not an override: it drops the base's last parameter and fixes isShowChooseLogin to false,
     * where PwrdSDKUIPlatform passes true.
     */
    public void gameAddCash(Context context, String order_id, String server_id, String character_id, String nickname, String sku_id, String item_name, IPwrdPayCallback callback) {
        super.gameAddCash(context, order_id, server_id, character_id, nickname, sku_id, item_name, callback, false);
    }

    @Override
    public void trackEventAD(String type, HashMap<String, Object> event_values) {
        // type and the map reach CorePlatform.trackEvent as given.
        super.trackEventAD(type, event_values);
    }

    /**
     * The four role tracking methods share one signature, and each reaches its own CorePlatform
     * track call.
     */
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

    /**
     * logout is already public in the base, so this override only forwards.
     */
    @Override
    public void logout(Context context) {
        super.logout(context);
    }

    /**
     * Debug mode comes down to the base's CorePlatform.enableLog call.
     */
    @Override
    public void startDebug() {
        super.startDebug();
    }

    @Override
    public void onDestroy(Context context) {
        // The base class sends this to CorePlatform.destroy.
        super.onDestroy(context);
    }

    @Override
    public void shareFacebook(Context context, String key, IShareCallback callback) {
        super.shareFacebook(context, key, callback);
    }

    /**
     * The map comes straight from CorePlatform.getDeviceIds.
     */
    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        return super.getDFUniqueIDs(context);
    }

    /**
     * Holds the single instance; getInstance describes when it is built.
     */
    private static class SingletonHolder {
        private static final PwrdSDKGamePlatform INSTANCE = new PwrdSDKGamePlatform();
    }
}
