/*
 * Tests check four things: that analytics events from the game's bridge calls reach the loopback
 * collector and the ad event logger, that upload alarms for each client mode are set and cancelled
 * on their own, that a stored event waits in the local database while the collector is
 * unreachable, and that an event database built at version 1 keeps its rows when the helper
 * upgrades it. The upload alarm manager and the stored account are JVM-wide statics tied to the
 * first test's device. So the tests run in name order, and later tests start UploadEventService by
 * hand and read the alarm service back through reflection.
 */
package com.telbelix.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.constant.ClientMode;
import com.tortatix.dfga.sdk.db.DBHelper;
import com.tortatix.dfga.sdk.db.DBManager;
import com.tortatix.dfga.sdk.db.EventDao;
import com.tortatix.dfga.sdk.manager.ConfigManager;
import com.tortatix.dfga.sdk.manager.UploadStrategyManager;
import com.tortatix.dfga.sdk.service.UploadEventService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Analytics and ad events. The app's singletons live as long as the JVM (one a class): the
 * upload alarm and the stored account belong to the first test's device, so the test that logs in
 * and relies on the alarm runs first (name order); later tests start the upload service directly.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalyticsTest extends AppTestBase {

    @Test
    public void roleLoginReachesTheCollectorAndFacebook() throws Exception {
        start();
        // The ad logger's event list is static, so it is cleared here and only this test's events
        // are checked.
        AppEventsLogger.events.clear();
        // The guest logs in before the role event so that the event's hint can be matched against
        // this uid.
        String uid = guestLogin().getString("uid");
        call(() -> game.EGTrackEvent_RoleLogin("r1", "Hero", "z1", "s1"));
        assertTrue(AppEventsLogger.events.contains("fb_RoleLogin"));
        // The role event reaches the collector with no explicit upload here. The local event count
        // of 0 at the end shows that the row was removed once it was sent.
        List<JsonObject> sentUp = collected("roleLoginSDK");
        assertEquals(1, sentUp.size());
        // The hint is a JSON string nested inside the collected event, so it is parsed a second
        // time.
        JsonObject hint = JsonParser.parseString(sentUp.get(0).get("hint").getAsString()).getAsJsonObject();
        assertEquals(uid, hint.get("uid").getAsString());
        assertEquals("r1", hint.get("roleid").getAsString());
        assertEquals(0, DBManager.getInstance(device.app).countEvents());
    }

    @Test
    public void stopAlarmCancelsOnlyThatModesAlarm() {
        UploadStrategyManager alarms = UploadStrategyManager.getInstance();
        // Both modes are armed before one is stopped, so the remaining list shows whether
        // stopAlarm(CLIENT) removed only the CLIENT alarm.
        alarms.startAlarm(device.app, ClientMode.CLIENT);
        alarms.startAlarm(device.app, ClientMode.MONITOR);
        alarms.stopAlarm(ClientMode.CLIENT);
        // the manager keeps the alarm service it was first given, the first test's
        AlarmManager service = ReflectionHelpers.getStaticField(UploadStrategyManager.class, "alarmManager");
        List<String> actions = new ArrayList<>();
        // Each scheduled alarm's PendingIntent is read back to its saved intent action. This is
        // done before MONITOR is stopped below.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(service).getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        // The monitor alarm is stopped after its action is recorded, so it does not stay scheduled
        // on the shared alarm service.
        alarms.stopAlarm(ClientMode.MONITOR);
        assertEquals("[MonitorLogUploadEventAction]", actions.toString());
    }

    @Test
    public void storedEventWaitsWhileTheCollectorIsDown() throws Exception {
        device.startServer();
        String collector = ConfigManager.getUploadUrl();
        int dead;
        // Binding port 0 picks a free loopback port. Closing the socket at the end of the try
        // leaves nothing listening there, so uploads to that port fail.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = s.getLocalPort();
        }
        ConfigManager.setUploadUrl(collector.replaceFirst(":\\d+/", ":" + dead + "/"));
        // The launch records the startSDK event while the URL points at the closed port.
        game = device.launch();
        runUploadService();
        // With the collector down, the single startSDK row stays in the database and nothing is
        // collected.
        assertEquals(1, DBManager.getInstance(device.app).countEvents());
        assertTrue(collected("startSDK").isEmpty());

        // Restoring the original URL and running the service again sends the stored row and
        // deletes it.
        ConfigManager.setUploadUrl(collector);
        runUploadService();
        assertEquals(1, collected("startSDK").size());
        assertEquals(0, DBManager.getInstance(device.app).countEvents());
        // the upload re-armed the client alarm, on the first test's alarm service
        AlarmManager service = ReflectionHelpers.getStaticField(UploadStrategyManager.class, "alarmManager");
        // Only the first scheduled alarm is checked, and it must be of type RTC_WAKEUP.
        assertEquals(AlarmManager.RTC_WAKEUP, shadowOf(service).getScheduledAlarms().get(0).type);
    }

    @Test
    public void trackAdSendsTheAdEventAndRefusesPrefixedNames() throws Exception {
        start();
        AppEventsLogger.events.clear();
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        // "Purchase" is expected to be logged with the "fb_" prefix. The second name already
        // starts with "fb_" and is refused, so the logger ends with exactly one entry.
        call(() -> game.EGTrackEvent_AD("Purchase", params));
        call(() -> game.EGTrackEvent_AD("fb_Purchase", params));
        assertEquals("[fb_Purchase]", AppEventsLogger.events.toString());
    }

    @Test
    public void upgradeFromVersion1KeepsTheRows() throws Exception {
        // A version 1 database is built by hand at the file DBHelper opens: an event table and a
        // device_info table, with one row in each.
        File file = device.app.getDatabasePath("dfga_sdk_db1.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE event (id INTEGER PRIMARY KEY AUTOINCREMENT, appId VARCHAR, taskId VARCHAR,"
                + " taskVersion VARCHAR, channel VARCHAR, sessionId VARCHAR, timestamp VARCHAR, token VARCHAR,"
                + " type VARCHAR, eventKey VARCHAR, battery VARCHAR, netw VARCHAR, hint VARCHAR)");
        v1.execSQL("CREATE TABLE device_info (id INTEGER PRIMARY KEY AUTOINCREMENT, model VARCHAR, osVersion VARCHAR)");
        v1.execSQL("INSERT INTO event (eventKey, token) VALUES (?, ?)", new Object[] {"startSDK", "t1"});
        v1.execSQL("INSERT INTO device_info (model) VALUES (?)", new Object[] {"m1"});
        // Setting version 1 makes the DBHelper opened below treat the file as an old schema and
        // upgrade it.
        v1.setVersion(1);
        v1.close();

        DBHelper helper = new DBHelper(device.app);
        Event v2 = new Event();
        v2.setHintJson("{}");
        // Saving an event opens, and so upgrades, the database, then appends a new row after the
        // old one with no token set.
        new EventDao(helper).saveEvent(v2);
        // The expected "t1,null;m1" lists the tokens in id order: the kept version 1 row, then the
        // new row whose token reads back as null. After the semicolon comes the kept device model.
        assertEquals("t1,null;m1", text(helper.getReadableDatabase(), "SELECT token FROM event ORDER BY id")
                + ";" + text(helper.getReadableDatabase(), "SELECT model FROM device_info"));
        helper.close();
    }

    private void runUploadService() {
        // Starting the service and settling the device runs one upload pass.
        device.app.startService(new Intent(device.app, UploadEventService.class));
        device.settle();
    }

    private List<JsonObject> collected(String eventKey) {
        List<JsonObject> found = new ArrayList<>();
        // The collector holds every event it received since the server started, so the list is
        // filtered by key.
        for (JsonObject e : device.server.collector.events) {
            if (e.get("eventKey").getAsString().equals(eventKey)) {
                found.add(e);
            }
        }
        return found;
    }

    private static String text(SQLiteDatabase db, String sql) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // Each row's first column is joined with commas. A SQL NULL comes back from
                // getString as null, and StringBuilder.append writes that as "null".
                s.append(s.length() > 0 ? "," : "").append(c.getString(0));
            }
        }
        return s.toString();
    }
}
