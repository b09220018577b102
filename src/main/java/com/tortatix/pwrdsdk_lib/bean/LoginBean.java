/*
 * Holds one login reply and moves it between components through a Parcel. The parcel constructor
 * and writeToParcel must handle the eight fields in the same order and with matching types,
 * because a Parcel stores values without names.
 */
package com.tortatix.pwrdsdk_lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson model for a login reply (guest, token, third-party, bind, new guest, third-user check);
 * Parcelable so it can travel in a Bundle.
 */
public class LoginBean implements Parcelable {
    private String uid;
    private String token;
    private String username;
    private String avatar;
    private int loginType;
    private int isNewCreate;
    private int exist;
    private long createTime;

    /**
     * The only constructor needs a Parcel; Gson, finding no no-args constructor, builds instances
     * without running any constructor.
     */
    protected LoginBean(Parcel in) {
        uid = in.readString();
        token = in.readString();
        username = in.readString();
        avatar = in.readString();
        loginType = in.readInt();
        isNewCreate = in.readInt();
        exist = in.readInt();
        // createTime is read as a long to match writeLong; a mismatch here would misread it.
        createTime = in.readLong();
    }

    /**
     * Android rebuilds instances from a parcel through this static field.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read order of the Parcel constructor.
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeInt(loginType);
        dest.writeInt(isNewCreate);
        dest.writeInt(exist);
        dest.writeLong(createTime);
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getIsNewCreate() {
        return isNewCreate;
    }

    public int getExist() {
        return exist;
    }

    /**
     * Account creation time in seconds.
     */
    public long getCreateTime() {
        return createTime;
    }
}
