package com.cmcm.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.common.utils.ServiceUtils;
import com.cmcm.keepalive.util.Logger;

public class AliveNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logError("Alive", "--- alive ---");
            KeepAliveConfig builder = KeepAliveHelper.getCurrentBuilder();
            if (builder == null || builder.serviceClass == null) {
                Logger.logError("Alive", "--- builder = " + builder + ",service = " + (builder == null ? null : builder.serviceClass));
                return;
            }
            Intent i = new Intent(context, builder.serviceClass);
            ServiceUtils.startServiceSafely(context, i);
            Logger.logError("Alive", "--- start KeepAlive Service ---");

        }
    }
