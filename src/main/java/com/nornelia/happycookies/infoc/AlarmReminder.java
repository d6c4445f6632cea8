/*
 * Picks the alarm setting that fires soonest and starts BackgroundService to show either its time
 * and description or the "no remind" strings. showNearestReminder drives the flow:
 * getAllValidSettings filters the manager's alarms, getNearestTodaySettings sorts them in place by
 * getNextTriggerTime, and the earliest one is shown only if its trigger time falls today.
 * getNextTriggerTime maps each setting to one epoch-millisecond value, using Long.MAX_VALUE for
 * null or expired one-shot alarms so they sort last. computeTriggerCalendar turns weekly repeat
 * days into future instants, and all output reaches the service through startRemindService as
 * intent extras.
 */
package com.nornelia.happycookies.infoc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nornelia.happycookies.R;
import com.nornelia.happycookies.service.BackgroundService;
import com.cmcm.alarmclock.AlarmClockManager;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.common.bean.AlarmClockSettings;
import com.cmcm.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmReminder {
    /**
     * Days added when a computed trigger time is already past, moving it to the same weekday next
     * week.
     */
    private static final int DAYS_PER_WEEK = 7;
    private static final String TAG = "BackgroundService";

    private static final String KEEPALIVE_NOTIFICATION_KEY = "mate_keepalive_noti";
    private static final String SHOW_KEY = "show";
    /**
     * Repeat-day value that leaves the calendar's day untouched, so only hour and minute are
     * applied to today.
     */
    private static final int ANY_DAY = 0;

    /**
     * Sends the same fallback text that showNearestReminder sends inline when nothing fires today.
     */
    private static void showNoRemindNotification() {
        Context context = BaseApp.getContext();
        if (context == null) {
            return;
        }

        startRemindService(context.getString(R.string.no_remind_title), context.getString(R.string.no_remind_content));
    }

    /**
     * 计算最近的提醒，并展示
     *
     * 1. 最近的提醒在当天，展示该提醒
     * 2. 当天不再有提醒，展示无提醒的提示
     *
     * @return false 表示 context 为空，否则为 true
     */
    public static boolean showNearestReminder() {
        Logger.error(TAG, "startShow");
        Context context = BaseApp.getContext();
        // This is the only false return; every later branch returns true, including the one that
        // sends nothing.
        if (context == null) {
            return false;
        }

        // A null list (the manager query failed) and an empty list (no alarm passed the filter)
        // both end in the no-remind notification.
        List<AlarmClockSettings> remindList = getAllValidSettings();
        if (remindList == null || remindList.isEmpty()) {
            Logger.error(TAG, "remindList is null");
            showNoRemindNotification();
            return true;
        }

        // The list is sorted in place, so remindList is reordered by next trigger time after this
        // call.
        AlarmClockSettings currentDayNearestSettings = getNearestTodaySettings(remindList);
        if (currentDayNearestSettings == null) {
            Logger.error(TAG, "CurrentDayNearestSettings = null");
            startRemindService(context.getString(R.string.no_remind_title), context.getString(R.string.no_remind_content));
            return true;
        }
        Logger.error(TAG, "距离当前最近的一条记录: " + currentDayNearestSettings.toString());
        // Recomputed rather than reused from sorting because the comparator keeps no results; for
        // a repeating alarm computeTriggerCalendar reads the clock again.
        long triggerTime = getNextTriggerTime(currentDayNearestSettings);

        // The earliest alarm may be days away, for example a Friday-only repeat checked on a
        // Tuesday; that case shows the no-remind text instead of a future time.
        if (!TimeUtils.isToday(triggerTime)) {
            Logger.error(TAG, "startShow: 最近的提醒不是今天");
            startRemindService(context.getString(R.string.no_remind_title), context.getString(R.string.no_remind_content));
            return true;
        }

        AlarmClockInfo alarmClockInfo = currentDayNearestSettings.getAlarmClockInfo();
        // No intent is sent in this case, though the method still returns true.
        if (alarmClockInfo == null) {
            return true;
        }

        // The title is the formatted trigger time and the content is the alarm description, the
        // two extras startRemindService puts on the intent.
        startRemindService(TimeUtils.formatTime(triggerTime), alarmClockInfo.getDesc());
        return true;
    }

    /**
     * 按下一次触发时间排序，返回最早的一条
     *
     * @param remindList input
     * @return out
     */
    private static AlarmClockSettings getNearestTodaySettings(List<AlarmClockSettings> remindList) {
        Logger.error(TAG, "获取当天最近需要触发的提醒");
        // Orders settings ascending by next trigger time; each comparison recomputes both times,
        // so getNextTriggerTime runs twice per comparison.
        Comparator<AlarmClockSettings> settingComparator = new Comparator<AlarmClockSettings>() {
            @Override
            public int compare(AlarmClockSettings settings, AlarmClockSettings t1) {
                if (settings == null || t1 == null) {
                    return -1;
                }
                long nextSettings = getNextTriggerTime(settings);
                long nextT1Settings = getNextTriggerTime(t1);
                if (nextSettings > nextT1Settings) {
                    return 1;
                } else if (nextSettings < nextT1Settings) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        if (remindList == null || remindList.isEmpty()) {
            return null;
        }
        // Sorting changes the caller's list; index 0 afterwards holds the soonest trigger, which
        // may still be on a later day or be Long.MAX_VALUE when every alarm has expired.
        Collections.sort(remindList, settingComparator);
        Logger.error(TAG, "排序后的设置: ");
        for (AlarmClockSettings settings: remindList) {
            Logger.error(TAG, settings.toString());
        }
        return remindList.get(0);
    }

    /**
     * 获取当前 记录 计算出来 最近的一个 触发时间
     *
     * 判断逻辑：
     *
     *   1. 如果repeat为空：
     *      (1) 判断提醒时间是否为过去时间，为过期记录！
     *          i. 如果提醒为过去时间，getAlarmMinTriggerTime为long型最大值
     *          ii. 如果未过期，getAlarmMinTriggerTime为有效提醒时间
     *   2. 如果repeat不为空：
     *      (1) 将repeat中的每一天和trigger_hour、trigger_minutes转换成日历类型
     *      (2) 遍历日历列表，拿到最近触发时间，getAlarmMinTriggerTime设置为最近触发时间戳
     *
     * @param settings 输入
     * @return 计算好的触发时间
     */
    private static long getNextTriggerTime(AlarmClockSettings settings) {
        if (settings == null) {
            return Long.MAX_VALUE;
        }

        AlarmClockInfo alarmClockInfo = settings.getAlarmClockInfo();
        if (alarmClockInfo == null) {
            return Long.MAX_VALUE;
        }

        // An empty repeat string marks a one-shot alarm with an absolute trigger_time; otherwise
        // only the hour and minute are used and the date comes from the repeat days.
        if (TextUtils.isEmpty(alarmClockInfo.getRepeat())) {
            // Example: a one-shot alarm whose trigger_time was one minute ago returns
            // Long.MAX_VALUE, so it sorts after every live alarm.
            if (alarmClockInfo.getTrigger_time() < System.currentTimeMillis()) {
                Logger.error(TAG, "settings.getId(): " + settings.getId() + ", 已过期, getAlarmMinTriggerTime为long型最大值");
                return Long.MAX_VALUE;
            } else {
                Logger.error(TAG, "settings.getId(): " + settings.getId() + ", 未过期, getAlarmMinTriggerTime为: " + alarmClockInfo.getTrigger_time());
                return alarmClockInfo.getTrigger_time();
            }
        } else {
            // Each repeat day becomes its next future occurrence at trigger_hour:trigger_minutes,
            // and after sorting index 0 is the soonest. For repeat days Monday and Thursday at
            // 08:00 checked on Tuesday at noon, Monday maps to next Monday and Thursday to this
            // Thursday, so Thursday 08:00 is returned.
            int[] repeatDays = AlarmClockManager.getInstance().parseRepeatDays(alarmClockInfo.getRepeat());
            long[] repeatTimes = new long[repeatDays.length];
            for (int j = 0; j < repeatDays.length; j++) {
                Calendar time = computeTriggerCalendar(repeatDays[j],
                        alarmClockInfo.getTrigger_hour(), alarmClockInfo.getTrigger_minutes());
                repeatTimes[j] = time.getTimeInMillis();
            }
            Arrays.sort(repeatTimes);
            return repeatTimes[0];
        }
    }

    /**
     * 查询所有提醒，过滤出符合条件的记录
     *
     * @return 返回过滤后的记录，查询失败返回 null
     */
    private static List<AlarmClockSettings> getAllValidSettings() {
        Logger.error("Foreground", "开始查询所有提醒");
        // Keeps the settings for which isOnlineMedia returns true, in the manager's order; the
        // result can be empty, and is null only when the query itself returned null.
        List<AlarmClockSettings> settingsList = AlarmClockManager.getInstance().getSortedAlarms();
        if (settingsList == null) {
            Logger.error("Foreground", "settingsList == null");
            return null;
        }

        List<AlarmClockSettings> noProcessedSettings = new ArrayList<>();
        for (AlarmClockSettings settings : settingsList) {
            if (AlarmClockManager.getInstance().isOnlineMedia(settings)) {
                noProcessedSettings.add(settings);
            }
        }

        return noProcessedSettings;
    }

    /**
     * 启动remind 提示展示服务
     */
    private static void startRemindService(String title, String content) {
        Context context = BaseApp.getContext();
        if (context == null) {
            return;
        }

        // The action string and the extras remind_title and remind_content carry the text to
        // BackgroundService.
        Intent serviceIntent = new Intent(context, BackgroundService.class);
        serviceIntent.setAction("com.nornelia.happycookie.action.FOREGROUND_SERVICE");
        serviceIntent.putExtra("remind_title", title);
        serviceIntent.putExtra("remind_content", content);
        try {
            // On API 26 and above a failed startService is retried with startForegroundService; on
            // older versions the exception is swallowed and nothing is shown.
            context.startService(serviceIntent);
        } catch (Exception e) {
            // Android 8.0已经加入了后台限制，就是切换到后台之后开启service，就会报错。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            }
        }
    }

    /**
     * 计算提醒的触发时间，已过去的时间顺延一周
     */
    private static Calendar computeTriggerCalendar(int dayOfWeek, int hourOfDay, int minute) {

        // Starts from the current moment, so the result depends on when it is called.
        Calendar calendar = Calendar.getInstance();
        if (dayOfWeek != ANY_DAY) {
            // Calendar moves to that weekday within the current week as the default locale defines
            // it, which can be earlier than today.
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the time lands exactly on the minute; an alarm
        // set for the current minute therefore already counts as past.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Example: on Wednesday at 10:00, a Wednesday 09:30 target is past and becomes next
        // Wednesday 09:30, while 11:00 stays today; with ANY_DAY a passed time also moves a full
        // seven days.
        if ((calendar.getTimeInMillis() - System.currentTimeMillis()) < 0) {
            calendar.add(Calendar.DAY_OF_WEEK, DAYS_PER_WEEK);

        }

        return calendar;
    }
}
