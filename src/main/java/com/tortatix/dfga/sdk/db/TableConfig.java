/*
 * Lists the entity classes, DeviceInfo and Event, whose tables DBHelper.onCreate creates when the
 * database is first built.
 */
package com.tortatix.dfga.sdk.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;

public class TableConfig extends OrmLiteConfigUtil {

    public static Class<?>[] tableClasses = new Class<?>[] {
        DeviceInfo.class,
        Event.class,
    };

    public TableConfig() {

    }
}
