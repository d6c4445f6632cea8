package com.nornelia.happycookies.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.alarmclock.AlarmClockManager;
import com.cmcm.alarmclock.AlarmTestProcess;
import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.common.bean.AlarmClockMediaInfo;
import com.cmcm.common.utils.TimeUtils;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.R;
import com.nornelia.happycookies.infoc.AlarmReminder;
import com.nornelia.happycookies.infoc.TimedScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The reminder notification and its half-hourly refresh, in the ":service" process. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    /** A reminder (media type 2) due in a few seconds, stored through the legacy alarm API. */
    private static long addReminder(String desc) {
        long at = System.currentTimeMillis() + 5000;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(at);
        AlarmClockManager.getInstance().createAlarm(new AlarmClockInfo(at, "", desc, "",
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), at),
                new AlarmClockMediaInfo("remind-" + at, null, AlarmClockMediaInfo.TYPE_REMIND, "", "", "", 1), 1);
        return at;
    }

    /** Android starts the service with the intent the app sent; returns the notification it shows. */
    private static Notification startCommand(Application app, ServiceController<BackgroundService> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.nornelia.happycookie.action.FOREGROUND_SERVICE", intent.getAction());
        service.withIntent(intent).startCommand(0, 1);
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    @Test
    public void reminderStartsTheServiceWhichShowsItInTheForeground() {
        Application app = AlarmTestProcess.start();
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();

        assertTrue(AlarmReminder.showNearestReminder());
        Notification shown = startCommand(app, service);
        assertEquals(app.getString(R.string.no_remind_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.no_remind_content), shown.extras.getString(Notification.EXTRA_TEXT));

        long at = addReminder("call mum");
        AlarmReminder.showNearestReminder();
        shown = startCommand(app, service);
        assertEquals(TimeUtils.formatTime(at), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("call mum", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void halfHourlyTickRefreshesTheReminder() {
        Application app = AlarmTestProcess.start();
        TimedScheduler.schedulePeriodicAlarm();
        ShadowAlarmManager.ScheduledAlarm tick = AlarmTestProcess.alarms(app).peekNextScheduledAlarm();
        assertEquals(30 * 60 * 1000L, tick.interval);
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();

        addReminder("water the plants");
        AlarmTestProcess.alarms(app).fireAlarm(tick);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = startCommand(app, service);
        assertEquals("water the plants", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
