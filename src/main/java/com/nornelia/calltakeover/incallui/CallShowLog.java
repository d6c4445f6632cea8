package com.nornelia.calltakeover.incallui;

import android.util.Log;

/**
 * Log helper of the call screens. The Object variants tag each line with the caller's simple class
 * name. wtf logs at error level: Log.wtf may end the process.
 */
public class CallShowLog {
    private static String tagOf(Object who) {
        return who == null ? "CallShow" : who.getClass().getSimpleName();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(Object who, String msg) {
        Log.v(tagOf(who), String.valueOf(msg));
    }

    public static void debug(Object who, String msg) {
        Log.d(tagOf(who), String.valueOf(msg));
    }

    public static void warn(Object who, String msg) {
        Log.w(tagOf(who), String.valueOf(msg));
    }

    public static void error(Object who, String msg) {
        Log.e(tagOf(who), String.valueOf(msg));
    }

    public static void wtf(Object who, String msg) {
        Log.e(tagOf(who), "WTF: " + msg);
    }
}
