package com.cmcm.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Starts activities without letting a missing or forbidden target crash the caller. A context
 * that is not an Activity gets FLAG_ACTIVITY_NEW_TASK.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    /**
     * Brings a screen up from a background or overlay context (e.g. the full-screen call UI): the
     * start goes through a PendingIntent sent in the app's name, and falls back to startActivity
     * if the PendingIntent is cancelled.
     */
    public static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        try {
            PendingIntent.getActivity(context, 0, intent, flags).send();
        } catch (PendingIntent.CanceledException e) {
            startActivity(context, intent);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // ActivityNotFoundException or SecurityException
            Log.e(TAG, "cannot start " + intent, e);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot start " + intent, e);
        }
    }
}
