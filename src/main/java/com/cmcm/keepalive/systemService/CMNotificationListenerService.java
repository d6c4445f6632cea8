/*
 * Reacts to notification changes once notification access is granted: every posted or removed
 * notification triggers WakeBroadcaster.sendWakeBroadcast with the application context. Neither
 * callback reads the StatusBarNotification.
 */
package com.cmcm.keepalive.systemService;

import android.annotation.TargetApi;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.cmcm.keepalive.util.Logger;
import com.cmcm.keepalive.util.WakeBroadcaster;

/**
 * NotificationListenerService exists from API 18.
 */
@TargetApi(18)
public class CMNotificationListenerService extends NotificationListenerService {


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.logDetail("TAGA", "CMNotificationListenerService#onNotificationPosted");
        WakeBroadcaster.sendWakeBroadcast(getApplicationContext());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Logger.logDetail("TAGA", "CMNotificationListenerService#onNotificationRemoved");
        WakeBroadcaster.sendWakeBroadcast(getApplicationContext());
    }

}
