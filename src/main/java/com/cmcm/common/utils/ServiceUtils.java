/*
 * Service helpers: one starts a service and reports an IllegalStateException as false instead of
 * throwing, and one checks whether a service with a given class name is running.
 */
package com.cmcm.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

public class ServiceUtils {
    public static boolean startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
            return true;
        } catch (IllegalStateException ignored) {
            // Only IllegalStateException is caught; other exceptions still reach the caller.
            return false;
        }
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services are examined. The match is on the full class name.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(40);
        if (services != null && !services.isEmpty()) {
            int N = services.size();
            for (int i = 0; i < N; i++) {
                if (serviceName.equals(services.get(i).service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
