package com.cmcm.permission.sdk.util;

import android.util.Log;

/**
 * 权限SDK的日志工具, 输出到 android.util.Log
 */
public class Logger {

    /**
     * 是否输出调试级别的日志 (debug / log)
     */
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
