/*
 * Holds the process-wide Application, its application context and an optional ActivityTracker in
 * static fields, and exposes resource and current-activity helpers on top of them. A subclass
 * instance calls init once at startup, which fills the statics before its own onInit runs. The
 * resource helpers dereference the context, so they throw a NullPointerException if used before
 * init.
 */
package com.cmcm.cmshow.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.cmshow.base.process.ProcessUtils;

public abstract class BaseApp {

    private static Application application;
    private static Context context;
    private static ActivityTracker activityTracker;

    public static long startTime = 0;
    public static int getColor(@ColorRes int id) {
        return getResources().getColor(id);
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static int getDimensionSize(@DimenRes int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return getResources().getDrawable(id);
    }

    /**
     * 获取当前正在运行的activity
     */
    @Nullable
    public static Activity getCurrentActivity() {
        // Returns null until setActivityTracker has been called, or when the tracker holds no live
        // activity.
        Activity activity = null;
        if (activityTracker != null) {
            activity = activityTracker.getActivity();
        }
        return activity;
    }

    /**
     * 设置AcitvityTracker
     */
    public final void setActivityTracker(ActivityTracker tracker) {
        activityTracker = tracker;
    }


    public final void init(Application application) {

        this.application = application;
        // The context is set before onInit so that subclass setup can already use getContext and
        // the resource helpers.
        context = application.getApplicationContext();
        startTime = System.currentTimeMillis();
        onInit();
        if (Logger.enabled) {
            Logger.info("ProcessName: " + ProcessUtils.getCurrentProcessName(context));
        }
    }

    protected abstract void onInit();

}
