package com.tortatix.dfga.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.utils.Logger;

/*
 * DBHelper have two methods named onCreate() and onUpgrade(), one is called if it is not
 * create the database, the other is called while database version is updated, such as v1
 * to v2.
 * The method getRuntimeExceptionDao() could get Dao which one referred to some Bean, the
 * Bean must configure the annotation about database such as table name, column name and such on.
 */

public class DBHelper extends OrmLiteSqliteOpenHelper {

    private final String TAG = "DBHelper";

    public DBHelper(Context context) {
        // Version 2 is the schema version; raising it makes SQLiteOpenHelper call onUpgrade for
        // existing files, while new installs go straight to onCreate.
        super(context, "dfga_sdk_db1.db", null, 2);

    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        /*
         * tableClasses is the array of bean classes declared in TableConfig class
         */
        for (Class<?> clazz : TableConfig.tableClasses) {
            try {
                // Each table is created on its own, so a failure on one class is only logged and
                // the rest are still created; the helper then opens with that table absent.
                TableUtils.createTableIfNotExists(connectionSource, clazz);

            } catch (Exception e) {
                Logger.e("DBHelper->onCreate" + e.toString());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {

        // Only databases below version 2 are migrated; a future version needs its own branch here,
        // or its changes never reach existing files.
        if (oldVersion < 2) {
            Logger.d(TAG, "DfgaSDK onUpgrade database from:" + oldVersion + "to:" + newVersion);

            // ADD copies the columns found in the renamed old table, so columns new in the bean
            // start empty or at their defaults.
            DbMigrator.migrateTable(db, connectionSource, Event.class, DbMigrator.MigrationOperation.ADD);
            DbMigrator.migrateTable(db, connectionSource, DeviceInfo.class, DbMigrator.MigrationOperation.ADD);
        }
    }

}
