/*
 * Gives DBManager access to device-info rows through an ORMLite RuntimeExceptionDao taken from the
 * helper: insert when absent, read the newest row, and clear the table.
 */
package com.tortatix.dfga.sdk.db;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tortatix.dfga.sdk.bean.DeviceInfo;

import java.sql.SQLException;
import java.util.List;

public class DeviceInfoDao {

    private DBHelper helper;
    private RuntimeExceptionDao<DeviceInfo, Long> dao;

    public DeviceInfoDao(DBHelper helper) {
        this.helper = helper;
        if (dao == null) {
            dao = this.helper.getRuntimeExceptionDao(DeviceInfo.class);
        }
    }

    public DeviceInfo insertIfAbsent(DeviceInfo info) throws SQLException {

        return dao.createIfNotExists(info);
    }

    public List<DeviceInfo> queryLatest() throws SQLException {

        QueryBuilder<DeviceInfo, Long> qb = dao.queryBuilder();
        // Descending id with limit 1 yields a list of at most one row, the one with the highest
        // id.
        qb.orderBy("id", false);
        qb.limit(1L);
        return qb.query();
    }

    public int deleteAll() throws SQLException {

        // A delete builder with no where clause removes every row and returns how many it removed.
        return dao.deleteBuilder().delete();
    }
}
