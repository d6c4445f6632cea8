/*
 * Records, as a weak reference, the activity most recently created or started, so BaseApp can hand
 * out the current activity without keeping it alive.
 */
package com.cmcm.cmshow.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> activityRef;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 获取当前正在运行的activity
     */
    @Nullable
    public Activity getActivity() {
        // Returns null when no activity was recorded yet or the recorded one has been garbage
        // collected.
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        return activity;
    }
}
