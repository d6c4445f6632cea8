/*
 * Sets up a repeating half-hour wake-up alarm that sends a broadcast with a package-prefixed
 * action, and registers or unregisters the runtime receiver that gets it. The receiver hears the
 * broadcast only while it is registered, so registerReceiver must run before alarms are expected
 * to be handled.
 */
package com.nornelia.happycookies.infoc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cmcm.cmshow.base.AppInfo;
import com.cmcm.cmshow.base.BaseApp;

public class TimedScheduler {
    private static final int REQUEST_CODE = 10001;
    private static final String ACTION_TIMED_SCHEDULER = AppInfo.getPackageName() + ".TimedScheduler";

    /**
     * 周期性定时器
     */
    public static void schedulePeriodicAlarm() {
        Context context = BaseApp.getContext();

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ACTION_TIMED_SCHEDULER);
        // The package makes the broadcast explicit, so it still reaches the receiver added in
        // registerReceiver.
        intent.setPackage(AppInfo.getPackageName());
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
        // AlarmManager replaces the earlier alarm when this method runs again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 30 × 60 × 1000 = 1,800,000 ms; the first alarm fires one interval after scheduling, not
        // immediately.
        int interval = 30 * 60 * 1000; //半小时
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pendingIntent);
    }

    public static void unregisterReceiver(BroadcastReceiver timedSchedulerReceiver) {
        Context context = BaseApp.getContext();
        context.unregisterReceiver(timedSchedulerReceiver);
    }

    public static void registerReceiver(BroadcastReceiver timedSchedulerReceiver) {
        IntentFilter timedSchedulerFilter = new IntentFilter();
        timedSchedulerFilter.addAction(ACTION_TIMED_SCHEDULER);
        // On API 33 and above RECEIVER_NOT_EXPORTED keeps the receiver closed to other apps; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApp.getContext().registerReceiver(timedSchedulerReceiver, timedSchedulerFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            BaseApp.getContext().registerReceiver(timedSchedulerReceiver, timedSchedulerFilter);
        }
    }
}
