/*
 * Carries the result of a third-party sign-in as plain strings: id, auth token, display name,
 * avatar and provider type. LoginFlow.saveThirdInfo fills one after each successful authorization
 * and stores it in PlatformState.
 */
package com.tortatix.pwrdsdk_lib.bean;

public class ThirdInfo {

    /**
     * 第三方ID
     */
    private String thirdId;
    /**
     * 第三方授权Token
     */
    private String thirdAuthToken;
    /**
     * 第三方名称
     */
    private String thirdUsername;
    /**
     * 第三方头像
     */
    private String thirdAvatar;
    /**
     * 第三方类型
     */
    private String thirdType;

    public String getThirdAuthToken() {
        return thirdAuthToken;
    }

    public String getThirdAvatar() {
        return thirdAvatar;
    }

    public String getThirdId() {
        return thirdId;
    }

    public String getThirdType() {
        return thirdType;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public void setThirdAuthToken(String thirdAuthToken) {
        this.thirdAuthToken = thirdAuthToken;
    }

    public void setThirdAvatar(String thirdAvatar) {
        this.thirdAvatar = thirdAvatar;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    @Override
    public String toString() {
        // Prints all five fields, the auth token included. A null field appears as the text null.
        return "ThirdInfo{" +
                "thirdId='" + thirdId + '\'' +
                ", thirdAuthToken='" + thirdAuthToken + '\'' +
                ", thirdUsername='" + thirdUsername + '\'' +
                ", thirdAvatar='" + thirdAvatar + '\'' +
                ", thirdType='" + thirdType + '\'' +
                '}';
    }
}
