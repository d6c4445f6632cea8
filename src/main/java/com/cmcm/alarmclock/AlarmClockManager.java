/*
 * Keeps stored alarm settings in step with Android AlarmManager: each enabled alarm becomes one
 * exact RTC_WAKEUP broadcast for a one-shot alarm, or one per weekday for a repeating one. Each
 * broadcast's request code is built from the settings id, the weekday and create_date. The
 * registered receiver passes the alarm id to a background HandlerThread, and AlarmTriggerListener
 * then checks the timing, calls the caller's launcher and books the next ring. init must run
 * first, because scheduling uses the context and alarmManager fields it sets. triggerCounts is
 * shared by the trigger path and handleRepeatTrigger, always under a lock on itself.
 */
package com.cmcm.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.cmcm.alarmclock.db.AlarmClockDao;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.bean.AlarmClockInfo;
import com.cmcm.common.bean.AlarmClockMediaInfo;
import com.cmcm.common.bean.AlarmClockSettings;
import com.cmcm.common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockManager {
    private static final int MIN_TRIGGER_HOUR = 0;
    /**
     * Inclusive upper bound used by isValidInfo, so an hour of 24 passes validation.
     */
    private static final int MAX_TRIGGER_HOUR = 24;
    private static final int MIN_TRIGGER_MINUTE = 0;
    private static final int MAX_TRIGGER_MINUTE = 59;

    /**
     * Bounds that isValidRepeat applies to converted days, which are Calendar constants (SUNDAY =
     * 1 … SATURDAY = 7).
     */
    private static final int DAYS_PER_WEEK = 7;
    private static final int FIRST_DAY_OF_WEEK = 1;

    /**
     * Length of the delivery window passed to setWindow on releases before Android 6.0.
     */
    private static final int SET_WINDOW_MILLIS = 100;
    /**
     * The PendingIntents, the receiver's filter and cancelPendingIntent must all use this same
     * action, or cancelling and receiving stop matching.
     */
    private static final String ALARM_TRIGGER_ACTION = "com.nornelia.cmshow.alarm.trigger";
    /**
     * An alarm time up to 999 ms in the past still counts as now rather than as passed.
     */
    private static final int EXPIRY_TOLERANCE_MILLIS = 999;

    /**
     * Intent extra that carries the settings id from setSystemAlarm to the receiver.
     */
    private final String alarmIdExtraKey = "_alarm_setting_id_";


    /**
     * Set only by initAlarmManager; setSystemAlarm builds its PendingIntents from it, so it must
     * be non-null before any scheduling.
     */
    private Context context;
    private AlarmManager alarmManager;
    private Handler handler;
    /**
     * Looper thread for the trigger handler; it is started once in init.
     */
    private HandlerThread handlerThread = new HandlerThread("alarm_handle_thread");
    private AlarmLauncher triggerCallback;
    /**
     * Keyed by the alarm info id. An entry exists from the first accepted ring until
     * handleRepeatTrigger ends the sequence, and its value counts the follow-up rings already
     * booked.
     */
    private final LongSparseArray<Integer> triggerCounts = new LongSparseArray<>();

    /**
     * Books the next ring after a broadcast that arrived off time. A one-shot alarm goes to
     * today's hour:minute, moved one day ahead if that time has passed. A repeating alarm gets one
     * entry per weekday.
     */
    private void scheduleNextAlarm(long id) {
        final AlarmClockSettings setting = AlarmClockDao.getInstance().findSettingsById(id);
        if (setting == null) {
            return;
        }
        final AlarmClockInfo alarmClockInfo = setting.getAlarmClockInfo();
        if (alarmClockInfo == null) {
            return;
        }
        final int trigger_hour = alarmClockInfo.getTrigger_hour();
        int trigger_minutes = alarmClockInfo.getTrigger_minutes();
        final int[] repeatDays = parseRepeatDays(alarmClockInfo.getRepeat());
        if (repeatDays == null || repeatDays.length == 0) {
            Calendar calendar = Calendar.getInstance();
            int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            calendar = buildCalendar(currentDayOfWeek, trigger_hour, trigger_minutes, false);
            // Example: the alarm is 07:30 and it is now 08:00, so today's 07:30 is past and the
            // ring moves to 07:30 tomorrow.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.HOUR_OF_DAY, 24);
            }
            Logger.errorWithCaller("-- next alarm clock = " + TimeUtils.formatCalendar(calendar));
            setSystemAlarm(calendar, setting.getId(), computeRequestCode(alarmClockInfo));
        } else {
            // For repeating days buildCalendar already moves past times one week ahead, so no day
            // adjustment is made here.
            for (int day : repeatDays) {
                Calendar calendar = buildCalendar(day, trigger_hour, trigger_minutes, true);
                Logger.errorWithCaller("-- next alarm clock = " + TimeUtils.formatCalendar(calendar));
                setSystemAlarm(calendar, setting.getId(), computeRequestCode(alarmClockInfo));
            }
        }
    }

    /**
     * Called for every stored alarm at startup. It turns off a one-shot alarm that is already
     * flagged expired once today's trigger time has passed. Every other alarm is rescheduled,
     * which also cancels its old broadcasts.
     */
    private void handleStaleAlarm(Context context, AlarmClockSettings settings) {
        if (settings == null) {
            return;
        }
        AlarmClockInfo alarmClockInfo = settings.getAlarmClockInfo();
        if (alarmClockInfo == null) {
            return;
        }
        long current = System.currentTimeMillis();
        final int[] ints = parseRepeatDays(alarmClockInfo.getRepeat());
        //获取这个闹钟的时/分秒对应的Calendar对象
        Calendar calendar = buildCalendar(0, alarmClockInfo.getTrigger_hour(),
                alarmClockInfo.getTrigger_minutes(), false);
        //如果重复日期为空或者是长度为0，则不是重复闹钟，当前时间减去这个闹钟的时分对应Calendar的Time的值大于999，并且这个
        //闹钟已标记为过期,如果都满足，则是过期闹钟，不添加到系统闹钟管理表中
        if ((ints == null || ints.length == 0)
                && current - calendar.getTimeInMillis() > EXPIRY_TOLERANCE_MILLIS
                && settings.getIs_expired() == 1) {
            settings.setStatus(0);
            AlarmClockDao.getInstance().updateSettings(settings);
            Logger.errorWithCaller("--- 过期闹钟 ---" + settings);
        } else {
            //没有过期，则重新添加到系统的闹钟管理表中
            Logger.errorWithCaller("--- 没过期的闹钟 ---" + settings);
            // Repeating alarms, unflagged ones and times still ahead all take this path.
            rescheduleAlarm(context, settings);
        }
    }


    /**
     * The holder class is loaded only on first use, so the single instance is created lazily and
     * the JVM's class initialisation makes that creation thread-safe.
     */
    public static AlarmClockManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AlarmClockManager() {

    }

    private static final class SingletonHolder {
        static final AlarmClockManager INSTANCE = new AlarmClockManager();
    }


    /**
     * Runs on the main thread. It only forwards the alarm id to the background handler, so
     * database work and the launcher stay off that thread.
     */
    private final BroadcastReceiver triggerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.errorWithCaller("--- onReceive alarm ---" + intent);
            if (intent == null) {
                return;
            }
            if (!TextUtils.equals(intent.getAction(), ALARM_TRIGGER_ACTION)) {
                return;
            }
            // Broadcasts that arrive before init has created the handler are dropped.
            if (handler == null) {
                return;
            }
            Message message = Message.obtain();
            // The id is boxed as a Long; -1 is used when the extra is missing.
            message.obj = intent.getLongExtra(alarmIdExtraKey, -1);
            handler.sendMessage(message);
        }
    };

    /**
     * Runs on the background looper. Runnables posted with post() carry a callback, so they run
     * directly and never reach handleMessage.
     */
    private static final class AlarmHandler extends Handler {
        private Context context;
        private AlarmLauncher triggerCallback;

        AlarmHandler(AlarmLauncher launcher, Looper looper, Context context) {
            super(looper);
            this.context = context;
            this.triggerCallback = launcher;
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.errorWithCaller("--- onReceive handler ---");
            if (msg != null && msg.obj != null) {
                try {
                    // Unboxes the Long put in by the receiver.
                    long id = (long) msg.obj;
                    if (triggerCallback != null) {
                        triggerCallback.launch(context, id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps the caller's launcher. It drops stale or disabled triggers before delegating, and
     * after each ring it books the next one.
     */
    private final class AlarmTriggerListener implements AlarmLauncher {
        private AlarmLauncher delegate;

        AlarmTriggerListener(AlarmLauncher delegate) {
            this.delegate = delegate;
        }

        @Override
        public void init(Context context) {
            if (delegate != null) {
                delegate.init(context);
            }
        }

        @Override
        public void launch(Context context, long id) {
            // The settings are read again, because the alarm may have been changed or deleted
            // after the broadcast was scheduled.
            AlarmClockSettings settings = AlarmClockDao.getInstance().findSettingsById(id);
            if (settings == null) {
                return;
            }
            // Status 0 marks a disabled alarm, so its broadcast is ignored.
            if (settings.getStatus() == 0) {
                return;
            }
            AlarmClockInfo alarmClockInfo = settings.getAlarmClockInfo();
            if (alarmClockInfo == null) {
                return;
            }

            Calendar triggerCalendar = Calendar.getInstance();
            triggerCalendar.setTimeInMillis(alarmClockInfo.getTrigger_time());
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(System.currentTimeMillis());
            //获取这个闹钟的时/分秒对应的Calendar对象
            Calendar calendar = buildCalendar(0, alarmClockInfo.getTrigger_hour(),
                    alarmClockInfo.getTrigger_minutes(), false);

            Logger.errorWithCaller("AlarmClock --- system = " + TimeUtils.formatCalendar(nowCalendar)
                    + ", remind = " + TimeUtils.formatCalendar(triggerCalendar));
            Logger.errorWithCaller("AlarmClock --- system = " + TimeUtils.formatCalendar(nowCalendar)
                    + ", alarm = " + TimeUtils.formatCalendar(calendar));

            //当前时间和闹钟的实际触发时间差超过9990ms,则认为这次触发并不是闹钟的真实触发时间，不触发；
            //没有重复计数的闹钟则重新设置下一次的闹钟
            Integer count = triggerCounts.get(alarmClockInfo.getId());
            // A trigger_time of 0, or a follow-up ring, skips this check, so only the hour and
            // minute test below applies.
            if (Math.abs(triggerCalendar.getTimeInMillis() - System.currentTimeMillis()) > 9990
                    && triggerCalendar.getTimeInMillis() != 0 && count == null) return;
            // Compares now with today's hour:minute, within 9990 ms. A 07:30 alarm delivered at
            // 07:30:05 differs by 5000 ms and rings; delivered at 07:31 it differs by 60000 ms and
            // is rebooked instead. Follow-up rings are scheduled minutes later, so they skip this
            // check while their count entry exists.
            if (Math.abs(calendar.getTimeInMillis() - System.currentTimeMillis()) > 9990
                    && count == null) {
                scheduleNextAlarm(id);
                Logger.errorWithCaller("AlarmClock --- 当前时间和闹钟实际处罚时间不一致，忽略此次闹钟触发!");
                return;
            }

            // Adds the entry that later lets handleRepeatTrigger schedule follow-ups; an existing
            // count is left as it is.
            synchronized (triggerCounts) {
                if (triggerCounts.get(alarmClockInfo.getId()) == null) {
                    triggerCounts.put(alarmClockInfo.getId(), 0);
                }
            }

            // The delegate runs before the reschedule below, so it sees the settings still
            // enabled.
            if (delegate != null) {
                delegate.launch(context, id);
            }

            //闹钟响过一次之后执行闹钟时间重置。
            rescheduleById(id);
        }
    }


    /**
     * Runs after a ring. A repeating alarm gets this weekday's entry again, and any other alarm is
     * switched off and flagged expired.
     */
    private void rescheduleById(long id) {
        AlarmClockSettings settings = AlarmClockDao.getInstance().findSettingsById(id);
        if (settings == null) {
            return;
        }
        AlarmClockInfo alarmClockInfo = settings.getAlarmClockInfo();
        if (alarmClockInfo == null) {
            return;
        }
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Right after the ring, today's hour:minute is already in the past, so buildCalendar adds
        // seven days. The request code matches the original weekday entry, so FLAG_UPDATE_CURRENT
        // replaces it.
        if (!TextUtils.isEmpty(alarmClockInfo.getRepeat())
                && !TextUtils.equals("null", alarmClockInfo.getRepeat().toLowerCase())) {
            Calendar calendar = buildCalendar(dayOfWeek, alarmClockInfo.getTrigger_hour(),
                    alarmClockInfo.getTrigger_minutes(), true);
            Logger.errorWithCaller("-- next alarm clock = " + TimeUtils.formatCalendar(calendar));
            setSystemAlarm(calendar, settings.getId(), computeRequestCode(alarmClockInfo));
        } else {
            // One-shot alarms are not rebooked; they stay stored but are turned off.
            settings.setStatus(0);
            settings.setIs_expired(1);
            AlarmClockDao.getInstance().updateSettings(settings);
        }
    }

    /**
     * Unboxing an absent entry throws NullPointerException, so this is only meaningful while a
     * ring sequence is active.
     */
    public int getTriggerCount(long id) {
        synchronized (triggerCounts) {
            return triggerCounts.get(id);
        }
    }

    /**
     * init is meant to run once: the HandlerThread is a Thread, and starting it a second time
     * throws.
     */
    public void init(Context context, AlarmLauncher triggerCallback) {
        initAlarmManager(context);
        // A null context leaves the receiver, the thread and the handler unset, so triggers are
        // dropped.
        if (context == null) {
            return;
        }

        this.triggerCallback = new AlarmTriggerListener(triggerCallback);
        this.triggerCallback.init(context);
        // From API 33 the receiver must declare whether it is exported. Not exported still
        // receives the app's own AlarmManager broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(triggerReceiver, new IntentFilter(ALARM_TRIGGER_ACTION),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(triggerReceiver, new IntentFilter(ALARM_TRIGGER_ACTION));
        }
        // The thread must be started before getLooper, which blocks until the looper is ready.
        handlerThread.start();
        handler = new AlarmHandler(this.triggerCallback, handlerThread.getLooper(), context);
        // The expiry pass runs on the background thread after the handler exists.
        postCheckExpiredAlarms(context);
    }

    /**
     * Goes through every stored alarm in DAO order.
     */
    private void checkExpiredAlarms(Context context) {
        List<AlarmClockSettings> list = listAlarms(null);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (AlarmClockSettings c : list) {
            handleStaleAlarm(context, c);
        }
    }

    /**
     * Deletes every stored alarm whose media type is 1, cancelling its broadcasts too.
     */
    private void removeRingtoneAlarms() {
        List<AlarmClockSettings> setings = getSortedAlarms();
        if (setings == null) {
            return;
        }
        for (AlarmClockSettings s : setings) {
            if (s == null) {
                continue;
            }
            AlarmClockMediaInfo mediaInfo = s.getMediaInfo();
            if (mediaInfo == null) {
                continue;
            }
            if (mediaInfo.getType() == 1) {
                deleteAlarm(BaseApp.getContext(), s);
            }
        }
    }

    /**
     * Can be called on its own to enable scheduling without the receiver or the handler thread.
     */
    public void initAlarmManager(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Logger.errorWithCaller("--- alarm init ---");
    }

    /**
     * Needs handler to be set; init calls this only after creating it.
     */
    private void postCheckExpiredAlarms(final Context context) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                checkExpiredAlarms(context);
            }
        };
        handler.post(task);
    }

    //解析json字符串并添加闹钟
    public boolean addAlarm(String alarmClock, String alarmInfo) {
        // Null media is not rejected here, but createAlarm returns null for it, so the result is
        // false. Status 1 creates the alarm enabled.
        AlarmClockInfo info = AlarmClockInfo.serialize(alarmClock);
        AlarmClockMediaInfo media = AlarmClockMediaInfo.serialize(alarmInfo);
        if (info == null) {
            return false;
        }
        AlarmClockSettings settings = createAlarm(info, media, 1);
        return settings != null;
    }

    //按create_date找到已有闹钟，删除后重新添加
    public boolean updateAlarm(String alarmClock, String alarmInfo) {
        // The existing alarm is found by create_date, so the JSON must carry the same create_date
        // as the stored row.
        AlarmClockInfo info = AlarmClockInfo.serialize(alarmClock);
        if (info == null) {
            return false;
        }
        AlarmClockSettings settings = AlarmClockDao.getInstance()
                .findSettingsByCreateDate(info.getCreate_date());
        if (settings == null) {
            return false;
        }
        // The old row is deleted before the new one is added, so a failed add leaves neither row.
        AlarmClockDao.getInstance().deleteSettingsById(settings.getId());
        return addAlarm(alarmClock, alarmInfo);
    }

    /**
     * Returns 1 only when the JSON has isOn set to true. Empty, malformed or missing input gives
     * 0.
     */
    private int parseIsOn(String status) {
        if (TextUtils.isEmpty(status)) {
            return 0;
        }
        try {
            JSONObject object = new JSONObject(status);
            return object.optBoolean("isOn") ? 1 : 0;
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * An empty repeat string means a one-shot alarm and is valid. Example: "1,8" parses to [2, 0],
     * and the 0 falls outside 1..7, so it is rejected.
     */
    private boolean isValidRepeat(String repeat) {
        if (TextUtils.isEmpty(repeat)) {
            return true;
        }
        int[] repeatDays = parseRepeatDays(repeat);
        if (repeatDays == null) {
            return false;
        }
        for (int day : repeatDays) {
            //day取值为：1到7，1表示周日，7表示周六
            //校验每个星期的值，出现大于7或者小于1的情况都是无效闹钟
            if (day < FIRST_DAY_OF_WEEK || day > DAYS_PER_WEEK) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes a row, reads it back to get its id, then schedules it. Null is returned on any
     * failure.
     */
    public AlarmClockSettings createAlarm(AlarmClockInfo alarmClockInfo, AlarmClockMediaInfo alarmClockMediaInfo, int status) {
        if (alarmClockInfo == null || alarmClockMediaInfo == null) {
            Logger.errorWithCaller("--- alarm config is null ---");
            return null;
        }
        // Runs before the new row is inserted.
        AlarmClockDao.getInstance().expireSettingsForInfo(alarmClockInfo);
        AlarmClockSettings settings = AlarmClockDao.getInstance().createSettings(alarmClockInfo, alarmClockMediaInfo,
                status, true);
        if (settings == null) {
            Logger.errorWithCaller("--- add alarm config to db error ---");
            return null;
        }
        // The stored copy is read back because scheduling and request codes need the id the
        // database assigned.
        AlarmClockSettings targetSetting = AlarmClockDao.getInstance().findSettingsFor(settings);
        if (targetSetting == null) {
            Logger.errorWithCaller("--- add alarm config to db error2 ---");
            return null;
        }
        targetSetting.setStatus(status);
        targetSetting.setIs_expired(0);
        // If scheduling fails, for example on invalid hour, minute or repeat, the row written
        // above is not removed here.
        boolean ok = scheduleAlarm(alarmClockInfo, targetSetting.getId());
        if (!ok) {
            Logger.errorWithCaller("--- set alarm error ---");
            return null;
        }
        return targetSetting;
    }

    /**
     * Rebuilds the request codes setSystemAlarm used, from the same id, create_date and weekday
     * values, so the matching broadcasts can be cancelled.
     */
    private void cancelAlarm(Context context, AlarmClockSettings target) {
        if (target == null) {
            return;
        }
        AlarmClockInfo alarmClockInfo = target.getAlarmClockInfo();
        if (alarmClockInfo == null) {
            return;
        }
        int[] repeatDays = parseRepeatDays(alarmClockInfo.getRepeat());
        if (repeatDays == null || repeatDays.length == 0) {
            // Example: id 5 and create_date 1700000123456 give 123456 + 5 = 123461. A Monday entry
            // (Calendar.MONDAY = 2) gives 123463.
            cancelPendingIntent(context, target.getId() + computeRequestCode(alarmClockInfo));
        } else {
            for (int day : repeatDays) {
                cancelPendingIntent(context, target.getId() + day + computeRequestCode(alarmClockInfo));
            }
        }
    }

    /**
     * Looks up by create_date and deletes through the application context.
     */
    public void removeAlarmByJson(String alarmClock) {
        AlarmClockInfo info = AlarmClockInfo.serialize(alarmClock);
        if (info == null) {
            return;
        }
        AlarmClockSettings settings = AlarmClockDao.getInstance().findSettingsByCreateDate(info.getCreate_date());
        if (settings == null) {
            return;
        }
        deleteAlarm(BaseApp.getContext(), settings);
    }

    /**
     * Cancels the old broadcasts first, then either turns the alarm off or books it again from the
     * new settings.
     */
    public boolean rescheduleAlarm(Context context, AlarmClockSettings settings) {
        if (settings == null || settings.getId() == null
                || settings.getAlarmClockInfo() == null) {
            return false;
        }
        // The stored row holds the repeat days and create_date the old broadcasts were built from,
        // so it is preferred for cancelling. The passed object is used only if the row is gone.
        AlarmClockSettings stored = AlarmClockDao.getInstance().findSettingsById(settings.getId());
        cancelAlarm(context, stored != null ? stored : settings);
        // A disabled alarm is flagged expired and saved, and gets no new broadcasts.
        if (settings.getStatus() == 0) {
            settings.setIs_expired(1);
            return AlarmClockDao.getInstance().updateSettings(settings);
        }
        // The row is saved before scheduling, because setSystemAlarm reads the repeat days back
        // from the database.
        AlarmClockDao.getInstance().updateSettings(settings);
        return scheduleAlarm(settings.getAlarmClockInfo(), settings.getId());
    }

    /**
     * Orders alarms by time of day only, ignoring weekdays. Entries with null settings or info
     * compare as equal.
     */
    public List<AlarmClockSettings> getSortedAlarms() {
        Comparator<AlarmClockSettings> comparator = new Comparator<AlarmClockSettings>() {
            @Override
            public int compare(AlarmClockSettings lhs, AlarmClockSettings rhs) {
                if (lhs == null || rhs == null
                        || lhs.getAlarmClockInfo() == null
                        || rhs.getAlarmClockInfo() == null) {
                    return 0;
                }
                AlarmClockInfo lhsInfo = lhs.getAlarmClockInfo();
                AlarmClockInfo rhsInfo = rhs.getAlarmClockInfo();
                // Example: 07:05 against 07:30 gives an hour difference of 0, so the minute
                // difference, -25, decides the order.
                int hourDiff = lhsInfo.getTrigger_hour() - rhsInfo.getTrigger_hour();
                if (hourDiff == 0) {
                    return lhsInfo.getTrigger_minutes() - rhsInfo.getTrigger_minutes();
                } else {
                    return hourDiff;
                }
            }
        };
        return listAlarms(comparator);
    }

    /**
     * Returns the earliest alarm by time of day among those whose media type is 1, as a small JSON
     * object, or null if there is none.
     */
    public String getNextAlarmJson() {
        List<AlarmClockSettings> list = getSortedAlarms();
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<AlarmClockSettings> ringtones = new ArrayList<>();
        // Collects every entry that is not media type 1. These are then removed, so only type 1
        // entries stay in the list.
        for (AlarmClockSettings settings : list) {
            if (settings == null) {
                continue;
            }
            AlarmClockMediaInfo mediaInfo = settings.getMediaInfo();
            if (mediaInfo != null && mediaInfo.getType() == 1) {
                continue;
            }
            ringtones.add(settings);
        }
        // The list from listAlarms is changed in place.
        list.removeAll(ringtones);
        if (list.isEmpty()) {
            return null;
        }
        AlarmClockSettings target = list.get(0);
        if (target == null) {
            return null;
        }
        AlarmClockInfo info = target.getAlarmClockInfo();
        if (info == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"create_date\":").append(info.getCreate_date());
        sb.append(",");
        // repeat is written between quotes without escaping, while desc goes through
        // JSONObject.quote.
        sb.append("\"repeat\":").append("\"").append(info.getRepeat()).append("\"");
        sb.append(",");
        sb.append("\"desc\":").append(JSONObject.quote(String.valueOf(info.getDesc())));
        sb.append(",");
        sb.append("\"trigger_hour\":").append(info.getTrigger_hour());
        sb.append(",");
        sb.append("\"trigger_minutes\":").append(info.getTrigger_minutes());
        sb.append(",");
        sb.append("\"isOn\":").append(target.getStatus() == 1);
        sb.append("}");
        return sb.toString();
    }

    /**
     * The intent has no extras. PendingIntent matching ignores extras, so the request code and
     * action alone find the scheduled broadcast.
     */
    private void cancelPendingIntent(Context context, long id) {
        Intent intent = new Intent(ALARM_TRIGGER_ACTION);
        PendingIntent operation = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(operation);
    }

    /**
     * Accepts hours 0..24 and minutes 0..59, then checks the repeat days.
     */
    private boolean isValidInfo(AlarmClockInfo alarmClockInfo) {
        if (alarmClockInfo == null) {
            return false;
        }
        if (alarmClockInfo.getTrigger_hour() < MIN_TRIGGER_HOUR
                || alarmClockInfo.getTrigger_hour() > MAX_TRIGGER_HOUR) {
            return false;
        }
        if (alarmClockInfo.getTrigger_minutes() < MIN_TRIGGER_MINUTE
                || alarmClockInfo.getTrigger_minutes() > MAX_TRIGGER_MINUTE) {
            return false;
        }
        return isValidRepeat(alarmClockInfo.getRepeat());
    }

    /**
     * Returns the settings count from the DAO.
     */
    public long getLastAlarmId() {
        return AlarmClockDao.getInstance().countSettings();
    }

    /**
     * Media type 2 counts as online.
     */
    public boolean isOnlineMedia(AlarmClockSettings settings) {
        if (settings == null) {
            return false;
        }
        AlarmClockMediaInfo info = settings.getMediaInfo();
        if (info == null) {
            return false;
        }
        return info.getType() == 2;
    }

    /**
     * Works like createAlarm, but passes the ring flag to the DAO and also sets it on the returned
     * settings.
     */
    public AlarmClockSettings createAlarmWithRing(AlarmClockInfo alarmClockInfo,
                                                  AlarmClockMediaInfo alarmClockMediaInfo,
                                                  int status, boolean ring) {
        if (alarmClockInfo == null || alarmClockMediaInfo == null) {
            Logger.errorWithCaller("--- alarm config is null ---");
            return null;
        }
        AlarmClockDao.getInstance().expireSettingsForInfo(alarmClockInfo);
        AlarmClockSettings settings = AlarmClockDao.getInstance().createSettings(alarmClockInfo, alarmClockMediaInfo,
                status, ring);
        if (settings == null) {
            Logger.errorWithCaller("--- add alarm config to db error ---");
            return null;
        }
        AlarmClockSettings targetSetting = AlarmClockDao.getInstance().findSettingsFor(settings);
        if (targetSetting == null) {
            Logger.errorWithCaller("--- add alarm config to db error2 ---");
            return null;
        }
        targetSetting.setStatus(status);
        targetSetting.setNeedRing(ring);
        targetSetting.setIs_expired(0);
        boolean ok = scheduleAlarm(alarmClockInfo, targetSetting.getId());
        if (!ok) {
            Logger.errorWithCaller("--- set alarm error ---");
            return null;
        }
        return targetSetting;
    }

    /**
     * Books a follow-up ring at today's hour:minute plus addMinutes. No past-time adjustment is
     * made. Example: a 07:30 alarm with addMinutes 10 rings at 07:40 today.
     */
    public boolean scheduleDelayed(Context context, AlarmClockInfo alarmClockInfo, int addMinutes, long id) {
        if (alarmClockInfo == null || context == null) {
            return false;
        }
        Calendar calendar = buildCalendar(0, alarmClockInfo.getTrigger_hour(), alarmClockInfo.getTrigger_minutes(), false);
        Logger.errorWithCaller("--- before delay = " + TimeUtils.formatCalendar(calendar));
        calendar.add(Calendar.MINUTE, addMinutes);
        Logger.errorWithCaller("--- after delay = " + TimeUtils.formatCalendar(calendar));
        // addMinutes serves as the request code, so each follow-up gets its own PendingIntent
        // instead of replacing the main one.
        return setSystemAlarm(calendar, id, addMinutes);
    }

    /**
     * Books the next of a limited series of follow-up rings, gap minutes apart. It returns false
     * when no sequence is active or the series is finished.
     */
    public boolean handleRepeatTrigger(Context context, AlarmClockInfo alarmClockInfo, int gap, int times, long id) {
        if (context == null || alarmClockInfo == null) {
            return false;
        }
        AlarmClockSettings settings = AlarmClockDao.getInstance().findSettingsById(id);
        if (settings == null) {
            return false;
        }
        // The alarm is turned back on and saved before the count is checked.
        settings.setStatus(1);
        AlarmClockDao.getInstance().updateSettings(settings);

        int alreadyCount;
        synchronized (triggerCounts) {
            // Without an entry from an accepted ring there is nothing to continue.
            if (triggerCounts.get(alarmClockInfo.getId()) == null) {
                return false;
            }
            alreadyCount = triggerCounts.get(alarmClockInfo.getId());
            // Example with times 3 and gap 5: the first call moves the count from 0 to 1 and books
            // +5 minutes, the second moves it to 2 and books +10, and the third finds 2 ≥ 2,
            // removes the entry and returns false.
            if (alreadyCount >= (times - 1)) {
                triggerCounts.remove(alarmClockInfo.getId());
                return false;
            } else {
                triggerCounts.put(alarmClockInfo.getId(), ++alreadyCount);
            }
        }
        Logger.errorWithCaller("--- already triggered count = "
                + String.valueOf(triggerCounts.get(alarmClockInfo.getId()))
                + ", id = " + alarmClockInfo.getId());
        // The offset is measured from the original hour:minute, not from the previous ring.
        return scheduleDelayed(context, alarmClockInfo, alreadyCount * gap, id);
    }

    /**
     * Validates the info, then books either one broadcast or one per weekday.
     */
    private boolean scheduleAlarm(AlarmClockInfo alarmClockInfo, long id) {
        if (!isValidInfo(alarmClockInfo)) {
            Logger.errorWithCaller("--- verify alarm error = " + alarmClockInfo);
            return false;
        }
        int[] repeatDays = parseRepeatDays(alarmClockInfo.getRepeat());
        int hour = alarmClockInfo.getTrigger_hour();
        int minutes = alarmClockInfo.getTrigger_minutes();
        if (repeatDays == null || repeatDays.length == 0) {
            // A non-zero trigger_time is used as an exact timestamp, with no past-time adjustment.
            if (alarmClockInfo.getTrigger_time() != 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(alarmClockInfo.getTrigger_time());
                Log.e("Bumble_Bee", "设置指定时间戳闹钟: " + alarmClockInfo.getTrigger_time());
                return setSystemAlarm(calendar, id, computeRequestCode(alarmClockInfo));
            }

            Calendar calendar = buildCalendar(0, hour, minutes, false);
            // Example: now 08:00 with a 07:30 alarm is more than 999 ms late, so the ring moves to
            // 07:30 tomorrow. For an 08:00 alarm at 08:00:00.500 the time is kept, and
            // AlarmManager fires past times at once.
            if (System.currentTimeMillis() - calendar.getTimeInMillis() > EXPIRY_TOLERANCE_MILLIS) {
                //如果当前时间已超过这次闹钟的时间， 则设置闹钟时间为下一天的这个时分对应的时间，记住是时分， 没有秒
                calendar.add(Calendar.HOUR_OF_DAY, 24);
            }
            return setSystemAlarm(calendar, id, computeRequestCode(alarmClockInfo));
        }
        boolean ok = true;
        for (int day : repeatDays) {
            Calendar calendar = buildCalendar(day, hour, minutes, true);
            boolean setAlarm = setSystemAlarm(calendar, id, computeRequestCode(alarmClockInfo));
            // The non-short-circuit & makes sure every weekday is attempted even after one fails,
            // while any failure still makes the result false.
            ok = ok & setAlarm;
        }
        return ok;
    }

    //对create_date进行一次取模，避免requestCode直接取时间戳导致int溢出。这种做法还是会有碰撞几率。
    private int computeRequestCode(AlarmClockInfo alarmClockInfo) {
        if (alarmClockInfo == null) {
            return 0;
        }
        // Example: create_date 1700000123456 % 1000000 gives 123456, which fits in an int.
        return (int) (alarmClockInfo.getCreate_date() % 1000000);
    }

    /**
     * Decides between one-shot and repeating from the stored repeat days, not from the caller's
     * info. Returns true once the alarm is handed to AlarmManager.
     */
    private boolean setSystemAlarm(Calendar calendar, long id, long requestCode) {
        if (calendar == null) {
            return false;
        }
        AlarmClockSettings settings = AlarmClockDao.getInstance().findSettingsById(id);
        if (settings == null) {
            return false;
        }
        AlarmClockInfo info = settings.getAlarmClockInfo();
        if (info == null) {
            return false;
        }
        // The row must exist, so callers save it before scheduling.
        int[] repeatDays = parseRepeatDays(info.getRepeat());
        boolean repeat = !(repeatDays == null || repeatDays.length == 0);
        Intent intent = new Intent(ALARM_TRIGGER_ACTION);
        intent.putExtra(alarmIdExtraKey, id);
        PendingIntent operation;
        // Repeating entries add the target weekday, so each day has its own request code. Example:
        // id 5, code 123456 and Friday (6) give 123467.
        if (repeat) {
            operation = PendingIntent.getBroadcast(context, (int) (id + calendar.get(Calendar.DAY_OF_WEEK) + requestCode),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            operation = PendingIntent.getBroadcast(context, (int) (id + requestCode),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //6.0及以上使用setExactAndAllowWhileIdle，低电模式下闹钟也能准时唤醒；6.0以下使用setWindow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);
        } else {
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), SET_WINDOW_MILLIS, operation);
        }
        Logger.errorWithCaller("current = " + TimeUtils.formatCalendar(Calendar.getInstance())
                + ", alarm time = " + TimeUtils.formatCalendar(calendar));
        Logger.error("Bumble_Bee", "_setAlarmClock: 闹钟已设置，时间为: " + TimeUtils.formatCalendar(calendar));
        return true;
    }

    /**
     * Returns the given weekday in the calendar's current week, or today when dayOfWeek is 0, at
     * hour:minute with seconds and milliseconds cleared.
     */
    private Calendar buildCalendar(int dayOfWeek, int hour, int minutes, boolean plusWeek) {
        Calendar calendar = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves the date within the current week, so the result can fall
        // before today.
        if (dayOfWeek != 0) {
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long current = System.currentTimeMillis();
        // Example: on Wednesday at 09:00, a Monday 07:30 target falls before now, so seven days
        // are added and the result is next Monday. Without plusWeek the past time is returned
        // unchanged.
        if (calendar.getTimeInMillis() - current < 0 && plusWeek) {
            calendar.add(Calendar.DAY_OF_WEEK, 7);
        }
        return calendar;
    }

    /**
     * @param repeat 以逗号分隔的星期值，1表示周一，7表示周日
     */
    public int[] parseRepeatDays(String repeat) {
        // An empty string or "null" gives an empty array, which callers treat as a one-shot alarm.
        if (TextUtils.isEmpty(repeat) || TextUtils.equals(repeat.toLowerCase(), "null")) {
            return new int[0];
        }
        try {
            String[] repeats = repeat.split(",");
            // Entries that fail to parse keep the array's default of 0.
            int[] days = new int[repeats.length];
            for (int i = 0; i < repeats.length; i++) {
                try {
                    // Example: "1,3,7" gives [2, 4, 1], the Calendar values for Monday, Wednesday
                    // and Sunday.
                    days[i] = convertDayOfWeek(Integer.parseInt(repeats[i]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return days;
        } catch (Exception e) {
            // Any other failure gives null, which isValidRepeat rejects and the scheduling paths
            // treat as one-shot.
            return null;
        }
    }

    /**
     * Returns the DAO's list, sorted in place when a comparator is given, or null when the DAO has
     * none.
     */
    public List<AlarmClockSettings> listAlarms(Comparator<AlarmClockSettings> comparator) {
        List<AlarmClockSettings> settings = AlarmClockDao.getInstance().listAllSettings();
        if (settings == null) {
            return null;
        }
        if (comparator != null) {
            Collections.sort(settings, comparator);
        }
        return settings;
    }

    /**
     * Returns false when no alarm has this id.
     */
    public boolean deleteAlarmById(Context context, long id) {
        AlarmClockSettings settings = AlarmClockDao.getInstance().findSettingsById(id);
        if (settings == null) {
            return false;
        }
        return deleteAlarm(context, settings);
    }

    public boolean deleteAlarm(Context context, AlarmClockSettings settings) {
        boolean ok = settings != null && settings.getId() != null;
        if (!ok) {
            return false;
        }
        // Broadcasts are cancelled while the settings are still in hand, because the request codes
        // depend on their repeat days and create_date.
        cancelAlarm(context, settings);
        AlarmClockDao.getInstance().deleteSettingsById(settings.getId());
        // Returns true whether or not the DAO delete succeeds.
        return true;
    }

    /**
     * convert day of week value (1 = Monday ... 7 = Sunday) into Calendar day of week value
     */
    private int convertDayOfWeek(int javaDay) {
        // Maps 1..7 (Monday first) to Calendar constants.
        switch (javaDay) {
            case 1:
                return Calendar.MONDAY;
            case 2:
                return Calendar.TUESDAY;
            case 3:
                return Calendar.WEDNESDAY;
            case 4:
                return Calendar.THURSDAY;
            case 5:
                return Calendar.FRIDAY;
            case 6:
                return Calendar.SATURDAY;
            case 7:
                return Calendar.SUNDAY;
            default:
                // Any other value gives 0. isValidRepeat rejects it, and buildCalendar reads it as
                // today.
                return 0;
        }
    }
}
