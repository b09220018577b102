package com.tortatix.pwrdsdk_lib.bean;

/**
 * Gson model for the customer-service chat (AIHelp) config delivered by init config.
 */
public class AIHelpConfigBean {
    /**
     * Gson fills these fields. With no setters, a key missing from the reply leaves null.
     */
    private String appId;
    private String appSecret;
    private String domain;
    private String language;
    /**
     * A string, not a boolean.
     */
    private String showVip;

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDomain() {
        return domain;
    }

    public String getLanguage() {
        return language;
    }

    public String getShowVip() {
        return showVip;
    }
}
