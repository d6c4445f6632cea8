package com.cmcm.keepalive.util;

import android.content.Context;
import android.content.Intent;

import com.cmcm.keepalive.AliveNotifyReceiver;
import com.cmcm.keepalive.DaemonConstants;

/**
 * 发送唤醒广播, 由本应用的 {@link AliveNotifyReceiver} 接收
 */
public class WakeBroadcaster {

    public static void sendWakeBroadcast(Context context) {
        if (context == null) {
            return;
        }
        try {
            // 显式广播: API 26 起清单中的接收器只收显式广播
            Intent intent = new Intent(DaemonConstants.ACTION_WAKE_UP_BY_MORE_METHOD);
            intent.setClass(context, AliveNotifyReceiver.class);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.logError("Wake", "sendWakeBroadcast failed: " + e);
        }
    }
}
