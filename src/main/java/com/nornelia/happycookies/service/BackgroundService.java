package com.nornelia.happycookies.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.nornelia.happycookies.R;
import com.nornelia.happycookies.infoc.AlarmReminder;
import com.nornelia.happycookies.infoc.TimedScheduler;
import com.cmcm.common.utils.ServiceUtils;

/**
 * The foreground service of the ":service" process. Its ongoing notification shows the reminder
 * that AlarmReminder sends (remind_title, remind_content); TimedScheduler's half-hourly broadcast
 * has it refreshed.
 */
public class BackgroundService extends Service {
    public static final String ACTION_FOREGROUND_SERVICE = "com.nornelia.happycookie.action.FOREGROUND_SERVICE";
    private static final String EXTRA_REMIND_TITLE = "remind_title";
    private static final String EXTRA_REMIND_CONTENT = "remind_content";
    private static final String CHANNEL_ID = "remind";
    private static final int NOTIFICATION_ID = 10002;

    private String title;
    private String content;

    private final BroadcastReceiver timedSchedulerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmReminder.showNearestReminder();
        }
    };

    /**
     * Starts the service when it is not running; a start refused in the background is made again
     * as a foreground start.
     */
    public static void ensureServiceRunning(Context context) {
        if (ServiceUtils.isServiceRunning(context, BackgroundService.class.getName())) {
            return;
        }
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction(ACTION_FOREGROUND_SERVICE);
        if (!ServiceUtils.startServiceSafely(context, intent) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        title = getString(R.string.no_remind_title);
        content = getString(R.string.no_remind_content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.remind_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        TimedScheduler.registerReceiver(timedSchedulerReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_REMIND_TITLE)) {
            title = intent.getStringExtra(EXTRA_REMIND_TITLE);
            content = intent.getStringExtra(EXTRA_REMIND_CONTENT);
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(true)
                .build());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TimedScheduler.unregisterReceiver(timedSchedulerReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
