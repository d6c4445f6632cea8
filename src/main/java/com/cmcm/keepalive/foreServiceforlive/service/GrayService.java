package com.cmcm.keepalive.foreServiceforlive.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cmcm.keepalive.R;
import com.cmcm.keepalive.util.Logger;

/**
 * 前台服务保活: 以一条常驻通知运行在前台
 */
public class GrayService extends Service {

    private static final String TAG = "GrayService";
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "keep_alive";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDetail(TAG, "onStartCommand");
        try {
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (Exception e) {
            Logger.logError(TAG, "startForeground failed: " + e);
        }
        return START_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
