package com.cmcm.alarmclock;

import static com.cmcm.alarmclock.AlarmTestProcess.alarm;
import static com.cmcm.alarmclock.AlarmTestProcess.call;
import static com.cmcm.alarmclock.AlarmTestProcess.create;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.cmcm.alarmclock.db.AlarmClockDao;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Dart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the alarm jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockRulesTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void repeatingAlarmIsSetOnEachOfItsWeekdaysWithinTheComingWeek() {
        Context context = AlarmTestProcess.start();
        Dart dart = AlarmTestProcess.flutter(context);
        Map<String, Object> alarm = create(dart, alarm(8, 15, "1,3,7", "rule-weekdays", "weekdays"));

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = AlarmTestProcess.scheduled(context, alarm.get("id"));
        assertEquals(3, scheduled.size());
        long now = System.currentTimeMillis();
        boolean[] days = new boolean[8];
        for (ShadowAlarmManager.ScheduledAlarm system : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(system.triggerAtTime);
            days[at.get(Calendar.DAY_OF_WEEK)] = true;
            assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(15, at.get(Calendar.MINUTE));
            assertTrue(system.triggerAtTime > now && system.triggerAtTime <= now + 7 * 24 * 3600000L);
        }
        assertTrue(days[Calendar.MONDAY] && days[Calendar.WEDNESDAY] && days[Calendar.SUNDAY]);

        assertEquals(-2, call(dart, "createOrUpdateAlarm", alarm(8, 15, "1,8", "rule-day8", "no day 8")));
    }

    @Test
    public void firesAwayFromTheAlarmTimeDoNotRing() throws Exception {
        Context context = AlarmTestProcess.start();
        Looper alarmLooper = AlarmTestProcess.startServiceProcess();
        Dart dart = AlarmTestProcess.flutter(context);
        Calendar away = Calendar.getInstance();
        away.add(Calendar.HOUR_OF_DAY, 3);
        Map<String, Object> weekly = create(dart, alarm(away.get(Calendar.HOUR_OF_DAY), away.get(Calendar.MINUTE),
                AlarmTestProcess.today(), "rule-away", "away"));
        // a one-shot set for an exact time (legacy API): a fire more than 9.99 s from it is dropped
        long at = System.currentTimeMillis() + 3600000L;
        assertTrue(AlarmClockManager.getInstance().addAlarm("{\"create_date\":" + at + ",\"trigger_time\":" + at + "}",
                "{\"media_id\":\"rule-exact\"}"));
        long exactId = AlarmClockDao.getInstance().findSettingsByCreateDate(at).getId();

        AlarmTestProcess.fire(context, AlarmTestProcess.scheduled(context, weekly.get("id")).get(0), alarmLooper);
        AlarmTestProcess.fire(context, AlarmTestProcess.scheduled(context, exactId).get(0), alarmLooper);
        for (Object infoId : Arrays.asList(weekly.get("alarmInfoId"),
                AlarmClockDao.getInstance().findSettingsById(exactId).getAlarm_id())) {
            assertThrows(NullPointerException.class, () -> AlarmClockManager.getInstance().getTriggerCount((Long) infoId));
        }
        // the weekly alarm is only set again; the exact one stays on and is set no more
        away.set(Calendar.SECOND, 0);
        away.set(Calendar.MILLISECOND, 0);
        if (away.get(Calendar.DAY_OF_WEEK) != Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            away.add(Calendar.DAY_OF_MONTH, 6);
        }
        List<ShadowAlarmManager.ScheduledAlarm> rearmed = AlarmTestProcess.scheduled(context, weekly.get("id"));
        assertEquals(1, rearmed.size());
        assertEquals(away.getTimeInMillis(), rearmed.get(0).triggerAtTime);
        assertTrue(AlarmTestProcess.scheduled(context, exactId).isEmpty());
        assertEquals(1, AlarmClockDao.getInstance().findSettingsById(exactId).getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newAlarmClosesTheAlarmsOfItsMinute() {
        Context context = AlarmTestProcess.start();
        Dart dart = AlarmTestProcess.flutter(context);
        create(dart, alarm(7, 0, "1,3", "rule-a", "a"));
        create(dart, alarm(7, 0, "2", "rule-b", "b"));
        create(dart, alarm(7, 5, "", "rule-c", "c"));
        create(dart, alarm(7, 0, "1,3", "rule-a2", "a2"));
        assertEquals(closed(true, false, false, false), closedByDesc(dart));

        create(dart, alarm(7, 0, "", "rule-d", "d"));
        assertEquals(closed(true, true, false, true), closedByDesc(dart));
    }

    private static Map<String, Object> closed(boolean a, boolean b, boolean c, boolean a2) {
        Map<String, Object> map = new HashMap<>();
        map.put("a", a);
        map.put("b", b);
        map.put("c", c);
        map.put("a2", a2);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> closedByDesc(Dart dart) {
        Map<String, Object> map = new HashMap<>();
        for (Map<String, Object> row : (List<Map<String, Object>>) call(dart, "getAllSavedAlarm", null)) {
            if (!"d".equals(row.get("desc"))) {
                map.put((String) row.get("desc"), row.get("isClosed"));
            }
        }
        return map;
    }
}
