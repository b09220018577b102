package com.tortatix.dfga.sdk.db;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.utils.DeviceUtils;
import com.tortatix.dfga.sdk.utils.Logger;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

public class DBManager {

    private Context context;
    private WeakReference<DBHelper> helperRef;
    private DeviceInfoDao deviceDao;
    private EventDao eventDao;

    private static DBManager instance;

    /**
     * Each call replaces the stored context, but setContext keeps only the application context, so
     * an Activity passed in is not held by the singleton.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager();
        }
        instance.setContext(context);
        return instance;
    }

    private void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * initialize the daos for operating the database, it is called before any operation on database
     *
     * @throws SQLException
     */
    private synchronized void initDaos() throws SQLException {

        // The helper is only weakly referenced, so it can be collected between calls; a new one is
        // built then.
        DBHelper helper = helperRef == null ? null : helperRef.get();
        if (helper == null) {
            helper = new DBHelper(context);
            helperRef = new WeakReference<>(helper);
        }

        deviceDao = new DeviceInfoDao(helper);
        eventDao = new EventDao(helper);
    }

    /**
     * Query the latest saved device info
     */
    public synchronized DeviceInfo getLatestDeviceInfo() {

        try {
            initDaos();
            List<DeviceInfo> devices = deviceDao.queryLatest();
            // queryLatest limits the result to one row, so index 0 is the newest record by id.
            if ((devices != null) && (!devices.isEmpty())) {
                DeviceInfo deviceInfo = devices.get(0);
                // Admonitor and package name are filled from the current context on every read,
                // not taken from the stored row.
                deviceInfo.setAdmonitor(DeviceUtils.getAdmonitor(context));
                deviceInfo.setPackageName(context.getPackageName());
                return deviceInfo;
            }
            return null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Query the data haven't been uploaded
     *
     * @return
     */
    public synchronized List<Event> getUnUploadedEvents(Long queryLimit) {
        // Returns null, not an empty list, when the query fails; callers must handle both.
        List<Event> events = null;
        try {
            initDaos();
            events = eventDao.queryUnuploaded(queryLimit);
        } catch (SQLException e) {
            Logger.e("DBManager", "error when getUnUploadEvents : " + e.getMessage());
        }
        return events;
    }

    /**
     * save the device info
     *
     * @param deviceInfo deviceInfo
     * @return result
     */
    public synchronized boolean saveDevice(DeviceInfo deviceInfo) {
        try {
            initDaos();
            DeviceInfo created = deviceDao.insertIfAbsent(deviceInfo);
            return created != null;
        } catch (SQLException e) {
            Logger.e("DBManager", "error when saveDevice : " + e.getMessage());
            return false;
        }
    }

    /**
     * save events which have not been uploaded
     *
     * @param event event
     * @return result
     */
    public synchronized boolean saveEvent(Event event) {
        try {
            initDaos();
            Event created = eventDao.saveEvent(event);

            return created != null;
        } catch (SQLException e) {
            Logger.e("DBManager", "error when saveEvent : " + e.getMessage());
            return false;
        }
    }

    /**
     * after uploading, delete the given events
     *
     * @return result
     */
    public synchronized boolean deleteUploadedEvents(List<Event> events) {
        try {
            initDaos();
            int deletedCount = eventDao.deleteEvents(events);
            // An empty list or events already gone yields zero deleted rows and therefore false,
            // even though nothing failed.
            return deletedCount > 0;
        } catch (SQLException e) {
            Logger.e("DBManager", "error when deleteUploadedEvents : " + e.getMessage());
            return false;
        }
    }

    /**
     * after uploading, delete the data which have uploaded
     *
     * @return result
     */
    public synchronized boolean deleteUploadedDevices() {
        try {
            initDaos();
            int deletedCount = deviceDao.deleteAll();
            return deletedCount > 0;
        } catch (SQLException e) {
            Logger.e("DBManager", "error when deleteUploadedDevices : " + e.getMessage());
            return false;
        }
    }

    /**
     * delete a single event
     *
     * @param event event
     * @return result
     */
    public synchronized boolean deleteEvent(Event event) {
        try {
            initDaos();
            int deletedCount = eventDao.deleteEvent(event);

            return deletedCount > 0;
        } catch (SQLException e) {
            Logger.e("DBManager", "error when saveEvent : " + e.getMessage());
            return false;
        }
    }

    public synchronized long countEvents() {
        try {
            initDaos();
            // -1 from the catch below marks a failed count, separate from a real count of zero.
            return eventDao.countEvents();
        } catch (SQLException e) {
            Logger.e("DBManager", "error when saveEvent : " + e.getMessage());
            return -1L;
        }
    }
}
