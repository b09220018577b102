package com.tortatix.dfga.sdk.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The device the events are sent from; admonitor and packageName are filled when it is read.
 */
@DatabaseTable(tableName = "device_info")
public class DeviceInfo {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String model;
    @DatabaseField
    private String osVersion;
    @DatabaseField
    private String admonitor;
    @DatabaseField
    private String packageName;

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAdmonitor(String admonitor) {
        this.admonitor = admonitor;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
