package com.cmcm.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.common.bean.AlarmClockSettings;
import com.cmcm.db.DatabaseManager;
import com.nornelia.happycookies.dao.AlarmClockInfoDao;
import com.nornelia.happycookies.dao.AlarmClockMediaInfoDao;
import com.nornelia.happycookies.dao.AlarmClockSettingsDao;
import com.nornelia.happycookies.dao.CallShowEntityDao;
import com.nornelia.happycookies.dao.CallShowRingEntityDao;
import com.nornelia.happycookies.dao.CallShowSettingEntityDao;
import com.nornelia.happycookies.dao.CollectCallShowEntityDao;
import com.nornelia.happycookies.dao.ContactNumberEntityDao;
import com.nornelia.happycookies.dao.ContactsPendantEntityDao;
import com.nornelia.happycookies.dao.DaoMaster;
import com.nornelia.happycookies.dao.UserContactEntityDao;
import com.nornelia.happycookies.fluttercall.AlarmClockPlugin;

import org.greenrobot.greendao.AbstractDao;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** The process start that the alarm tests share, and the Dart side and the system alarm as they drive the app. */
public final class AlarmTestProcess {
    public static final String CHANNEL = "com.nornelia.happycookies/alarm_clock_manager";

    @SuppressWarnings("unchecked")
    private static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{AlarmClockInfoDao.class,
            AlarmClockSettingsDao.class, AlarmClockMediaInfoDao.class, CallShowRingEntityDao.class,
            CallShowSettingEntityDao.class, CallShowEntityDao.class, UserContactEntityDao.class,
            CollectCallShowEntityDao.class, ContactNumberEntityDao.class, ContactsPendantEntityDao.class};

    private AlarmTestProcess() {
    }

    /**
     * BaseApp, the database as DatabaseSetup opens it, and the AlarmManager as AlarmInitializer sets it.
     * AlarmClockDao keeps the first test's database for the whole JVM, so the alarms earlier tests
     * stored are deleted first.
     */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApp() {
            @Override
            protected void onInit() {
            }
        }.init(app);
        DatabaseManager.init(app, new DaoMaster.DevOpenHelper(app, "happycookie_db"), DAO_CLASSES,
                DaoMaster.class, null, "happycookie_db");
        AlarmClockManager.getInstance().initAlarmManager(app);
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
     * AlarmClockManager.init as MainInitializer calls it; returns the looper of alarm_handle_thread.
     * Each test stands for a new ":service" process, but the manager lives for the whole JVM, so the
     * thread an earlier test's init started is quit and replaced first.
     */
    public static Looper initAlarmClock(Context context) throws Exception {
        Field field = AlarmClockManager.class.getDeclaredField("handlerThread");
        field.setAccessible(true);
        HandlerThread thread = (HandlerThread) field.get(AlarmClockManager.getInstance());
        if (thread.isAlive()) {
            thread.quit();
            thread = new HandlerThread("alarm_handle_thread");
            field.set(AlarmClockManager.getInstance(), thread);
        }
        AlarmClockManager.getInstance().init(context, new AlarmLauncherImpl());
        return thread.getLooper();
    }

    /** A FlutterEngine with AlarmClockPlugin added as MainActivity adds it. */
    public static DartExecutor flutter(Context context) {
        FlutterEngine engine = new FlutterEngine(context);
        engine.getPlugins().add(new AlarmClockPlugin());
        return engine.getDartExecutor();
    }

    /** Dart's call on the alarm channel; returns the reply. */
    public static Object call(DartExecutor dart, String method, Object arguments) {
        final Object[] reply = {"no reply"};
        dart.invokeFromDart(CHANNEL, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                throw new AssertionError(code + ": " + message);
            }

            @Override
            public void notImplemented() {
                throw new AssertionError("not implemented: " + method);
            }
        });
        return reply[0];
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
    public static Map<String, Object> create(DartExecutor dart, Map<String, Object> alarm) {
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
