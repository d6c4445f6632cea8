package com.cmcm.cmshow.base.log;

import android.util.Log;

/**
 * 日志工具,输出到 android.util.Log
 */
public class Logger {

    private static final String DEFAULT_TAG = "cmshow";

    /**
     * 是否输出调试级别的日志
     */
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    /**
     * 以调用者的类名和方法名作为前缀输出错误日志
     */
    public static void errorWithCaller(String msg) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            StackTraceElement caller = stack[1];
            String className = caller.getClassName();
            String tag = className.substring(className.lastIndexOf('.') + 1);
            Log.e(tag, caller.getMethodName() + ": " + msg);
        } else {
            Log.e(DEFAULT_TAG, String.valueOf(msg));
        }
    }
}
