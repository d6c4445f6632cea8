package com.cmcm.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.cmcm.common.bean.AlarmClockSettings;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Dart;
import com.nornelia.happycookies.fluttercall.AlarmClockPlugin;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

/** The processes the alarm tests run in, and the Dart side and the system alarm as they drive the app. */
public final class AlarmTestProcess {
    public static final String CHANNEL = "com.nornelia.happycookies/alarm_clock_manager";

    private AlarmTestProcess() {
    }

    /**
     * The main process as a phone starts it (AppProcess: its MyApplication opens the database as
     * DatabaseSetup does and sets the AlarmManager as AlarmInitializer does). AlarmClockDao keeps the
     * first test's database for the whole JVM, so the alarms earlier tests stored are deleted first.
     */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        AppProcess.start(app.getPackageName());
        List<AlarmClockSettings> left = AlarmClockManager.getInstance().listAlarms(null);
        if (left != null) {
            for (AlarmClockSettings settings : left) {
                AlarmClockManager.getInstance().deleteAlarm(app, settings);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices(); // the services MyApplication's start bound or started
        return app;
    }

    /**
     * The ":service" process starts, whose MainInitializer calls AlarmClockManager.init; returns the
     * looper of alarm_handle_thread.
     */
    public static Looper startServiceProcess() {
        AppProcess.start(RuntimeEnvironment.getApplication().getPackageName() + ":service");
        HandlerThread thread = ReflectionHelpers.getField(AlarmClockManager.getInstance(), "handlerThread");
        return thread.getLooper();
    }

    /** Dart's side of a FlutterEngine with AlarmClockPlugin added as MainActivity adds it. */
    public static Dart flutter(Context context) {
        FlutterEngine engine = new FlutterEngine(context);
        engine.getPlugins().add(new AlarmClockPlugin());
        return new Dart(engine);
    }

    /** Dart's call on the alarm channel; returns the reply. */
    public static Object call(Dart dart, String method, Object arguments) {
        return dart.answer(CHANNEL, method, arguments);
    }

    public static Map<String, Object> alarm(int hour, int minute, String repeat, String mediaId, String desc) {
        Map<String, Object> args = new HashMap<>();
        args.put("createDate", System.nanoTime());
        args.put("desc", desc);
        args.put("triggerHour", hour);
        args.put("triggerMinutes", minute);
        args.put("repeat", repeat);
        args.put("mediaId", mediaId);
        args.put("localAlarmPath", "/sdcard/" + mediaId + ".mp3");
        args.put("mediaType", "audio");
        return args;
    }

    /** Creates the alarm through the channel and returns its row as getAllSavedAlarm lists it. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> create(Dart dart, Map<String, Object> alarm) {
        assertEquals(0, call(dart, "createOrUpdateAlarm", alarm));
        for (Map<String, Object> row : (List<Map<String, Object>>) call(dart, "getAllSavedAlarm", null)) {
            if (alarm.get("createDate").equals(row.get("createDate"))) {
                return row;
            }
        }
        throw new AssertionError("not saved: " + alarm);
    }

    /** Today's weekday as the channel counts it (1 = Monday ... 7 = Sunday). */
    public static String today() {
        return String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
    }

    /**
     * The app reads the real clock and rings only within 9.99 s of the alarm's hour:minute: the
     * next minute that begins at least 15 s from now, so that the set-up before the fire fits in.
     */
    public static Calendar ringMinute() {
        Calendar minute = Calendar.getInstance();
        minute.add(Calendar.MINUTE, minute.get(Calendar.SECOND) >= 45 ? 2 : 1);
        minute.set(Calendar.SECOND, 0);
        minute.set(Calendar.MILLISECOND, 0);
        return minute;
    }

    public static void awaitClock(Calendar minute) throws InterruptedException {
        long wait = minute.getTimeInMillis() + 200 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    public static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The system alarms set for the settings row id. */
    public static List<ShadowAlarmManager.ScheduledAlarm> scheduled(Context context, Object id) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            if (Long.parseLong(String.valueOf(id))
                    == shadowOf(alarm.operation).getSavedIntent().getLongExtra("_alarm_setting_id_", -1)) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Fires the system alarm and lets the broadcast and alarm_handle_thread run. */
    public static void fire(Context context, ShadowAlarmManager.ScheduledAlarm alarm, Looper alarmLooper) {
        alarms(context).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(alarmLooper).idle();
    }
}
