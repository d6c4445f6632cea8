/*
 * Rebroadcasts the package name of each posted notification inside the app, and its component
 * identifies the notification listener that MediaButtonAnswerer presents when reading active media
 * sessions.
 */
package com.nornelia.callershow.controller;

import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AboveAP121NotifyMonitorService extends NotificationListenerService {
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String PackageName = sbn.getPackageName();
            // Local receivers registered for the action "Msg" read the posting app under the extra
            // "package".
            Intent intent = new Intent("Msg");
            intent.putExtra("package",PackageName);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
