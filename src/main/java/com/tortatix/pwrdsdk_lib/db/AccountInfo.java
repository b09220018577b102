package com.tortatix.pwrdsdk_lib.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An account logged in on this device (table "account_info"). type is the login type (0 guest, 1
 * Facebook, 2 Google); lastLoginTime is in seconds; current marks the account of the latest
 * login.
 */
@DatabaseTable(tableName = "account_info")
public class AccountInfo {
    /**
     * uid is the primary key, so there is one row per account.
     */
    @DatabaseField(id = true)
    String uid;
    @DatabaseField
    String token;
    @DatabaseField
    int type;
    @DatabaseField
    String name;
    @DatabaseField
    long lastLoginTime;
    @DatabaseField
    int loginCount;
    /**
     * Columns take the field names. queryAccounts and queryForEq name "current" and
     * "lastLoginTime", so renaming breaks them.
     */
    @DatabaseField
    boolean current;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }
}
