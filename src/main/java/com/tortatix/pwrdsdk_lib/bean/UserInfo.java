package com.tortatix.pwrdsdk_lib.bean;

/**
 * The logged-in user held in PlatformState; type is the login type as a string ("0" guest, "1"
 * Facebook, "2" Google) until CorePlatform.getUserInfo rewrites a copy for the game.
 */
public class UserInfo implements Cloneable {
    private String uid;
    private String token;
    private String name;
    private String avatar;
    private String type;
    private String thirdType;

    /**
     * The copy is shallow, but every field is an immutable String, so the copy's setters never
     * change the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    /**
     * This is the text EGGetUserInfo hands to the game, token included.
     */
    @Override
    public String toString() {
        // Tests match substrings such as uid='...' and type='ge', so changing this format breaks
        // them.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type='" + type + '\'' +
                ", thirdType='" + thirdType + '\'' +
                '}';
    }
}
