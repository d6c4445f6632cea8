package com.cmcm.keepalive.util;

import android.util.Log;

/**
 * 保活模块的日志, 输出到 android.util.Log
 */
public class Logger {

    public static void logDetail(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
