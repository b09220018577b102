/*
 * Process-wide holder for SDK session data: the callbacks registered at init, the logged-in user,
 * cached third-party authorization, privacy texts, the language list, help and protocol URLs, the
 * AIHelp config and two flags. It is a lazily created singleton that uses double-checked locking
 * on a volatile field. The fields themselves are plain and unsynchronized. reset discards the
 * instance, so the next getInstance returns a new object with every field at its default. Code
 * still holding the old reference keeps seeing the old values.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.PrivacyPolicyFragment;

import java.util.List;

/**
 * 全局保存的数据
 */

public class PlatformState {
    private IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback;
    private IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;
    private PrivacyPolicyFragment.PrivacyPolicyListener privacyCallback;
    private IPwrdSdkAPICallback.IPwrdPayCallback payCallback;
    /**
     * Null until setLoginInfo runs. CorePlatform treats null here as "not logged in".
     */
    private UserInfo userInfo;
    private String roleId;
    /**
     * Cached third-party authorization. CorePlatform reuses it when its type matches the requested
     * type and ignoreInfo is false.
     */
    private ThirdInfo thirdInfo;
    /**
     * getPrivacyContent and getPrivacyContentDisagree read through this field, so setPrivacyState
     * must have stored a non-null bean before either is called.
     */
    private PrivacyStateBean privacyState;
    private String defaultLanguage;
    /**
     * Null until set. getLocalLanguages uses null as the sign that init has not delivered
     * languages yet.
     */
    private List<String> languages;
    private String helpUrl;
    private String protocolUrl;
    private AIHelpConfigBean aiHelpConfig;
    private String serverId;
    private boolean initialized = false;    // 初始化接口是否调用成功
    private boolean aiHelpOpened = false;    //AIHelp 是否已被打开过

    private PlatformState() {}

    /**
     * volatile makes the instance assignment visible to threads that skip the synchronized block
     * on the first null check.
     */
    private volatile static PlatformState instance;

    public static PlatformState getInstance() {
        if (instance == null) {
            synchronized (PlatformState.class) {
                if (instance == null) {
                    instance = new PlatformState();
                }
            }
        }
        return instance;
    }

    public void setLoginCallback(IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLogoutCallback(IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void setPayCallback(IPwrdSdkAPICallback.IPwrdPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setAIHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    /**
     * Builds a new UserInfo instead of changing the current one, so an earlier reference keeps the
     * previous user's data. thirdType is left unset. The login type is stored as its decimal
     * string, which is why CorePlatform compares types against String.valueOf of LoginTypes
     * constants.
     */
    public void setLoginInfo(LoginBean bean) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(bean.getUid());
        userInfo.setToken(bean.getToken());
        userInfo.setName(bean.getUsername());
        userInfo.setAvatar(bean.getAvatar());
        userInfo.setType(String.valueOf(bean.getLoginType()));
        this.userInfo = userInfo;
    }

    public void setPrivacyState(PrivacyStateBean bean) {
        privacyState = bean;
    }


    public void setThirdInfo(ThirdInfo info) {
        this.thirdInfo = info;
    }

    public void setPrivacyCallback(PrivacyPolicyFragment.PrivacyPolicyListener callback) {
        this.privacyCallback = callback;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setAIHelpOpened(boolean aiHelpOpened) {
        this.aiHelpOpened = aiHelpOpened;
    }

    public IPwrdSdkAPICallback.IPwrdPayCallback getPayCallback() {
        return payCallback;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public PrivacyPolicyFragment.PrivacyPolicyListener getPrivacyCallback() {
        return privacyCallback;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public String getPrivacyContent() {
        return privacyState.getPrivacyContent();
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getPrivacyContentDisagree() {
        return privacyState.getPrivacyContentDisagree();
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public AIHelpConfigBean getAIHelpConfig() {
        return aiHelpConfig;
    }

    public boolean isAIHelpOpened() {
        return aiHelpOpened;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public IPwrdSdkAPICallback.IPwrdLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public IPwrdSdkAPICallback.IPwrdLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void clearUserInfo() {
        this.userInfo = null;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only the static reference is cleared. Nothing is reset field by field, so a caller still
     * holding this object sees its old state.
     */
    public void reset() {
        instance = null;
    }
}
