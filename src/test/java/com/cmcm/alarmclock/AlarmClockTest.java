package com.cmcm.alarmclock;

import static com.cmcm.alarmclock.AlarmTestProcess.alarm;
import static com.cmcm.alarmclock.AlarmTestProcess.call;
import static com.cmcm.alarmclock.AlarmTestProcess.create;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.cmcm.alarmclock.db.AlarmClockDao;
import com.cmcm.common.bean.AlarmClockSettings;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Dart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The alarm jobs, driven as Flutter and the system drive them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void channelCreatesListsUpdatesAndDeletesAlarms() {
        Context context = AlarmTestProcess.start();
        Dart dart = AlarmTestProcess.flutter(context);
        assertNull(call(dart, "getAllSavedAlarm", null));

        Map<String, Object> weekly = create(dart, alarm(8, 15, "1,3", "j1-weekly", "gym"));
        Map<String, Object> once = alarm(6, 40, "", "j1-once", "train");
        once.put("isClosed", true);
        once.put("needRing", false);
        once.put("mediaType", "video");
        create(dart, once);
        List<Map<String, Object>> rows = (List<Map<String, Object>>) call(dart, "getAllSavedAlarm", null);
        assertEquals(2, rows.size());
        Map<String, Object> first = rows.get(0);
        assertEquals(6, first.get("triggerHour"));
        assertEquals(40, first.get("triggerMinutes"));
        assertEquals("", first.get("repeat"));
        assertEquals("train", first.get("desc"));
        assertEquals(true, first.get("isClosed"));
        assertEquals(false, first.get("needRing"));
        assertEquals("video", first.get("mediaType"));
        assertEquals("/sdcard/j1-once.mp3", first.get("localAlarmPath"));
        assertEquals("1,3", rows.get(1).get("repeat"));
        assertEquals("gym", rows.get(1).get("desc"));
        assertEquals(false, rows.get(1).get("isClosed"));
        assertEquals(2, AlarmTestProcess.scheduled(context, weekly.get("id")).size());

        // Monday and Wednesday become Tuesday: the two old days' system alarms go
        weekly.put("repeat", "2");
        assertEquals(0, call(dart, "updateAlarmClock", weekly));
        List<ShadowAlarmManager.ScheduledAlarm> tuesday = AlarmTestProcess.scheduled(context, weekly.get("id"));
        assertEquals(1, tuesday.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(tuesday.get(0).triggerAtTime);
        assertEquals(Calendar.TUESDAY, at.get(Calendar.DAY_OF_WEEK));

        weekly.put("desc", "swim");
        weekly.put("isClosed", true);
        assertEquals(0, call(dart, "updateAlarmClock", weekly));
        rows = (List<Map<String, Object>>) call(dart, "getAllSavedAlarm", null);
        assertEquals("swim", rows.get(1).get("desc"));
        assertEquals(true, rows.get(1).get("isClosed"));
        assertEquals(0, AlarmTestProcess.scheduled(context, weekly.get("id")).size());

        assertEquals(0, call(dart, "deleteAlarmClock", Collections.singletonMap("id", weekly.get("id"))));
        rows = (List<Map<String, Object>>) call(dart, "getAllSavedAlarm", null);
        assertEquals(1, rows.size());
        assertEquals("train", rows.get(0).get("desc"));

        assertEquals(-1, call(dart, "createOrUpdateAlarm", alarm(24, 0, "", "j1-bad", "late")));
        assertEquals(-1, call(dart, "createOrUpdateAlarm", alarm(7, 0, "", "", "no media")));
        assertEquals(-1, call(dart, "updateAlarmClock", alarm(24, 0, "", "j1-bad", "late")));
        assertEquals(-1, call(dart, "deleteAlarmClock", Collections.emptyMap()));
    }

    @Test
    public void alarmAtItsMinuteRingsAndIsRearmedOrExpired() throws Exception {
        Context context = AlarmTestProcess.start();
        Looper alarmLooper = AlarmTestProcess.startServiceProcess();
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        Dart dart = AlarmTestProcess.flutter(context);
        Calendar minute = AlarmTestProcess.ringMinute();
        int hour = minute.get(Calendar.HOUR_OF_DAY);
        Map<String, Object> once = create(dart, alarm(hour, minute.get(Calendar.MINUTE), "", "j2-once", "once"));
        Map<String, Object> weekly = create(dart, alarm(hour, minute.get(Calendar.MINUTE), AlarmTestProcess.today(),
                "j2-weekly", "weekly"));

        AlarmTestProcess.awaitClock(minute);
        AlarmTestProcess.fire(context, AlarmTestProcess.scheduled(context, once.get("id")).get(0), alarmLooper);
        assertEquals(Collections.singletonList(DataSource.toDataSource(context,
                Uri.fromFile(new File("/sdcard/j2-once.mp3")))), played);
        assertEquals(1000, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        AlarmClockSettings expired = AlarmClockDao.getInstance().findSettingsById(Long.parseLong((String) once.get("id")));
        assertEquals(0, expired.getStatus());
        assertEquals(1, expired.getIs_expired());

        AlarmTestProcess.fire(context, AlarmTestProcess.scheduled(context, weekly.get("id")).get(0), alarmLooper);
        assertEquals(2, played.size());
        List<ShadowAlarmManager.ScheduledAlarm> next = AlarmTestProcess.scheduled(context, weekly.get("id"));
        assertEquals(1, next.size());
        minute.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(minute.getTimeInMillis(), next.get(0).triggerAtTime);
    }

    @Test
    public void ringingAlarmSchedulesAndCountsItsFollowUpRings() throws Exception {
        Context context = AlarmTestProcess.start();
        Looper alarmLooper = AlarmTestProcess.startServiceProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Dart dart = AlarmTestProcess.flutter(context);
        Calendar minute = AlarmTestProcess.ringMinute();
        Map<String, Object> weekly = create(dart, alarm(minute.get(Calendar.HOUR_OF_DAY), minute.get(Calendar.MINUTE),
                AlarmTestProcess.today(), "j3", "snooze"));
        long infoId = (Long) weekly.get("alarmInfoId");

        AlarmTestProcess.awaitClock(minute);
        AlarmTestProcess.fire(context, AlarmTestProcess.scheduled(context, weekly.get("id")).get(0), alarmLooper);
        for (int ring = 0; ring < 3; ring++) {
            assertEquals(ring, AlarmClockManager.getInstance().getTriggerCount(infoId));
            shadowOf(alarmLooper).idleFor(Duration.ofMinutes(1));
            ShadowAlarmManager.ScheduledAlarm followUp = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : AlarmTestProcess.scheduled(context, weekly.get("id"))) {
                if (alarm.triggerAtTime == minute.getTimeInMillis() + (ring + 1) * 5 * 60000L) {
                    followUp = alarm;
                }
            }
            if (ring == 2) {
                assertNull(followUp);
            } else {
                AlarmTestProcess.fire(context, followUp, alarmLooper);
            }
        }
        assertThrows(NullPointerException.class, () -> AlarmClockManager.getInstance().getTriggerCount(infoId));
    }

    @Test
    public void initRearmsStoredAlarmsAndClosesPastOneShots() throws Exception {
        Context context = AlarmTestProcess.start();
        Dart dart = AlarmTestProcess.flutter(context);
        Map<String, Object> weekly = create(dart, alarm(9, 30, "2,4", "j4-weekly", "weekly"));
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        Map<String, Object> once = create(dart, alarm(later.get(Calendar.HOUR_OF_DAY), 30, "", "j4-once", "once"));
        Map<String, Object> rang = create(dart, alarm(0, 0, "", "j4-rang", "rang"));
        // it rang and its follow-up rings left it switched on, flagged expired
        AlarmClockSettings rangSettings = AlarmClockDao.getInstance().findSettingsById(Long.parseLong((String) rang.get("id")));
        rangSettings.setIs_expired(1);
        AlarmClockDao.getInstance().updateSettings(rangSettings);
        // a reboot clears the system alarms
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancelAll();

        shadowOf(AlarmTestProcess.startServiceProcess()).idle();
        assertEquals(2, AlarmTestProcess.scheduled(context, weekly.get("id")).size());
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, later.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.before(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(next.getTimeInMillis(), AlarmTestProcess.scheduled(context, once.get("id")).get(0).triggerAtTime);
        assertEquals(0, AlarmTestProcess.scheduled(context, rang.get("id")).size());
        assertEquals(0, AlarmClockDao.getInstance().findSettingsById(rangSettings.getId()).getStatus());
    }
}
