/*
 * Schedules exact wake-up alarms that start UploadEventService with one of three actions, one for
 * each ClientMode, each timed by an UploadStrategy interval given in seconds. startAlarm must run
 * first: it caches the AlarmManager and stores the PendingIntent for the mode. rescheduleAll later
 * re-arms the stored intents and stopAlarm cancels them. On API 19 and above each alarm fires only
 * once, so a further fire needs rescheduleAll; below API 19 startAlarm sets a repeating alarm
 * instead. The stored intents are shared state of the lazily built singleton.
 */
package com.tortatix.dfga.sdk.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tortatix.dfga.sdk.bean.UploadStrategy;
import com.tortatix.dfga.sdk.constant.ClientMode;
import com.tortatix.dfga.sdk.service.UploadEventService;
import com.tortatix.dfga.sdk.utils.Logger;

public class UploadStrategyManager {
    /**
     * Static and filled lazily by the first startAlarm. While it is null, hasActiveAlarm reports
     * false and scheduleExact cannot run.
     */
    private static AlarmManager alarmManager = null;
    private static UploadStrategyManager instance;
    /**
     * Each stored PendingIntent is non-null from startAlarm for its mode until stopAlarm for that
     * mode clears it. A non-null value marks that mode as scheduled.
     */
    private PendingIntent clientAndMonitorIntent = null;
    private PendingIntent clientIntent = null;
    private boolean firstRun = true;
    private PendingIntent monitorIntent = null;

    private UploadStrategyManager() {
    }

    /**
     * Double-checked locking builds the single instance on first use, and every later call returns
     * that same object.
     */
    public static UploadStrategyManager getInstance() {
        if (instance == null) {
            synchronized (UploadStrategyManager.class) {
                if (instance == null) {
                    instance = new UploadStrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * The strategy interval is in seconds. For example, 30 becomes 30000 ms after now. The alarm
     * is RTC_WAKEUP, a wall-clock alarm that wakes the device. Below API 19 nothing is scheduled.
     * alarmManager must already be set by startAlarm.
     */
    private void scheduleExact(UploadStrategy strategy, PendingIntent pendingIntent) {
        int interval = strategy.getInterval() * 1000;
        long triggerAtMillis = System.currentTimeMillis() + interval;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * All three builders use request code 0, yet the PendingIntents stay distinct because their
     * intents differ in action. If a matching PendingIntent already exists, FLAG_UPDATE_CURRENT
     * keeps it and replaces its extras.
     */
    private PendingIntent buildClientAndMonitorIntent(Context context) {
        Intent intent = new Intent(context, UploadEventService.class);
        intent.setAction("ClientAndMonitorLogUploadEventAction");
        return PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    private PendingIntent buildClientIntent(Context context) {
        Intent intent = new Intent(context, UploadEventService.class);
        intent.setAction("ClientLogUploadEventAction");
        return PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildMonitorIntent(Context context) {
        Intent intent = new Intent(context, UploadEventService.class);
        intent.setAction("MonitorLogUploadEventAction");
        return PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Re-arms every mode that still has a stored intent, one strategy interval from now: for an
     * interval of 60 the alarm fires 60000 ms later. A stopped mode has a null intent and is
     * skipped.
     */
    public void rescheduleAll(Context context) {
        // Below API 19 startAlarm set a repeating alarm, so there is nothing to re-arm.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (clientAndMonitorIntent != null) {
            UploadStrategy strategy = ClientUploadStrategy.INSTANCE.getStrategy(context);
            scheduleExact(strategy, clientAndMonitorIntent);
        }
        if (clientIntent != null) {
            UploadStrategy strategy = ClientUploadStrategy.INSTANCE.getStrategy(context);
            scheduleExact(strategy, clientIntent);
        }
        if (monitorIntent != null) {
            UploadStrategy strategy = ClientUploadStrategy.INSTANCE.getStrategy(context);
            scheduleExact(strategy, monitorIntent);
        }
    }

    /**
     * Builds and stores the PendingIntent for the given mode, reads the strategy for that mode and
     * arms the first alarm. It is synchronized together with stopAlarm and hasActiveAlarm, so the
     * intent fields change under one lock.
     */
    public synchronized void startAlarm(Context context, ClientMode clientMode) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        UploadStrategy strategy = null;
        PendingIntent pendingIntent = null;
        // The intent field is assigned inside the switch, before the strategy is checked, so it
        // stays set even when the call returns early below.
        switch (clientMode) {
            case CLIENT:
                clientIntent = buildClientIntent(context);
                strategy = ClientUploadStrategy.INSTANCE.getStrategy(context);
                pendingIntent = clientIntent;
                break;
            case MONITOR:
                monitorIntent = buildMonitorIntent(context);
                strategy = MonitorUploadStrategy.INSTANCE.getStrategy(context);
                pendingIntent = monitorIntent;
                break;
            case CLIENT_AND_MONITOR:
                clientAndMonitorIntent = buildClientAndMonitorIntent(context);
                strategy = ClientUploadStrategy.INSTANCE.getStrategy(context);
                pendingIntent = clientAndMonitorIntent;
                break;
            // A mode outside these three leaves both locals null, and the call ends at the failure
            // log.
            default:
                //nothing
        }
        if (strategy == null || pendingIntent == null) {
            Logger.d("UploadStrategyManager", "startAlarm failed");
            return;
        }
        // The first fire is 5 s from now. The repeat interval is the strategy's, in ms.
        long firstTriggerAtMillis = System.currentTimeMillis() + 5 * 1000;
        int interval = strategy.getInterval() * 1000;
        Logger.d("UploadStrategyManager", "startAlarm interval = " + interval);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The first fire is 5 s from now, then the alarm repeats every interval, for example
            // every 30000 ms for a strategy interval of 30.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTriggerAtMillis, interval, pendingIntent);
        } else {
            // firstRun is shared by all modes. Only the very first call in the process gets the 5
            // s delay. Every later call fires one interval after now. Both wake the device (RTC_WAKEUP).
            if (firstRun) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, firstTriggerAtMillis, pendingIntent);
                firstRun = false;
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
            }
        }
    }

    public synchronized void stopAlarm(ClientMode clientMode) {
        // Returns early before any startAlarm has run, while alarmManager is still null, since the
        // cancel calls below need it.
        if (!hasActiveAlarm()) {
            return;
        }
        switch (clientMode) {
            case CLIENT:
                if (clientIntent != null) {
                    alarmManager.cancel(clientIntent);
                    // Clearing the field makes rescheduleAll skip this mode, and once all three
                    // fields are null hasActiveAlarm returns false.
                    clientIntent = null;
                }
                break;
            case MONITOR:
                if (monitorIntent != null) {
                    alarmManager.cancel(monitorIntent);
                    monitorIntent = null;
                }
                break;
            case CLIENT_AND_MONITOR:
                if (clientAndMonitorIntent != null) {
                    alarmManager.cancel(clientAndMonitorIntent);
                    clientAndMonitorIntent = null;
                }
                break;
            default:
        }
    }

    public synchronized boolean hasActiveAlarm() {
        if (alarmManager == null) {
            return false;
        }
        return clientIntent != null || monitorIntent != null || clientAndMonitorIntent != null;
    }
}
