/*
 * Shares one Handler bound to the main looper, created at class load, so code can post work to the
 * UI thread.
 */
package com.cmcm.common.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
