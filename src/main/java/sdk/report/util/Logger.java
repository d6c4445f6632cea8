package sdk.report.util;

import android.util.Log;

/**
 * 上报 SDK 的日志，输出到 android.util.Log；debug 只在 enabled 时输出。
 */
public class Logger {

    private static final String TAG = "InfocSdk";

    public static boolean enabled = false;

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void exception(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
