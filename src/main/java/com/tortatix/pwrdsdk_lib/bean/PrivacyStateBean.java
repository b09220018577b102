package com.tortatix.pwrdsdk_lib.bean;

/**
 * Gson model for the privacy state reply; agree is 1 once this device has agreed.
 */
public class PrivacyStateBean {
    private int agree;
    /**
     * Either text stays null if the reply leaves it out.
     */
    private String privacyContent;
    private String privacyContentDisagree;

    public int getAgree() {
        return agree;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    public String getPrivacyContentDisagree() {
        return privacyContentDisagree;
    }
}
