package app.util;

import android.util.Log;

public class Logger {

	private static final String TAG = "app";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
