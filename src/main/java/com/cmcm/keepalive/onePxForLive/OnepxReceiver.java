/*
 * Turns screen-off and screen-on broadcasts into opening and closing the one-pixel activity:
 * screen off launches OnepxActivity in a new task, screen on sends the "finish activity" broadcast
 * that OnepxActivity listens for. One static receiver instance is created lazily by register and
 * registered once per action against the config's context; unregister removes it from that
 * context.
 */
package com.cmcm.keepalive.onePxForLive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.keepalive.KeepAliveConfig;
import com.cmcm.keepalive.util.Logger;

public class OnepxReceiver extends BroadcastReceiver {

    /**
     * Created on the first register call and never cleared, so unregister followed by register
     * reuses the same object.
     */
    protected static OnepxReceiver sharedInstance;

    public static void register(KeepAliveConfig config) {
        if (sharedInstance == null) {
            sharedInstance = new OnepxReceiver();
        }
        config.context.registerReceiver(sharedInstance, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        config.context.registerReceiver(sharedInstance, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    public static void unregister(KeepAliveConfig config) {
        if (sharedInstance != null) {
            config.context.unregisterReceiver(sharedInstance);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Intent it = new Intent(context, OnepxActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, which is not an
            // activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity matches the intent, nothing is started or logged.
            if (it.resolveActivity(context.getPackageManager()) == null) {
                return;
            }
            try {
                context.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.logDetail("===onepx==","1px--screen off-");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            context.sendBroadcast(new Intent("finish activity"));
            Logger.logDetail("===onepx==","1px--screen on-");
        }
    }

}
