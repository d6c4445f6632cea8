/*
 * Collects device, locale, screen, telephony, memory and app facts through static methods. Most
 * failures become a fixed string, 0, the default locale or the application's process name instead
 * of an exception. The methods stand alone except in a few places: getTotalMemory uses getSdkInt
 * and readMemTotalFromProc, md5 uses toHex, and getAppChannel uses getPackageName. The only shared
 * state is the cached Android ID and the lock that guards its first load.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.config.AppConfig;
import app.core.AppContext;

public class DeviceUtil {
	/**
	 * Guards the first successful load of androidId in getAndroidId.
	 */
	private static Object	androidIdLock	= new Object();
	/**
	 * Cached Android ID. It stays empty until a non-empty value is read, so a failed or empty
	 * lookup is tried again on the next call.
	 */
	private static String	androidId		= "";

	public static String toHex(byte[] buffer) {

		if (buffer == null)
			return null;
		String s = "0123456789abcdef";
		int len = buffer.length;
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			// Each byte becomes two lowercase hex digits, high nibble first. The 0xF0 mask drops
			// sign extension, so byte -1 gives 0xF0 >>> 4 = 15 and then 15, that is "ff".
			sb.append(s.charAt((buffer[i] & 0xF0) >>> 4));
			sb.append(s.charAt(buffer[i] & 0x0F));
		}

		return sb.toString();
	}

	public static String md5(String pFakeContent) {
		try {
			// Hashes the bytes of the input in the platform default charset and returns 32
			// lowercase hex characters. Any exception, including one from a null input, yields
			// null.
			MessageDigest digest = MessageDigest.getInstance("MD5");

			digest.update(pFakeContent.getBytes());
			byte[] d = digest.digest();
			return toHex(d);
		} catch (Exception e) {
		}
		return null;
	}

	public static String getBrand() {
		// Returns the literal "unknow" when the build value is null or empty; getModel follows the
		// same rule.
		String v = Build.BRAND;
		if (TextUtils.isEmpty(v))
			return "unknow";
		return v;
	}

	public static String getModel() {
		String v = Build.MODEL;
		if (TextUtils.isEmpty(v))
			return "unknow";
		return v;
	}

	/**
	 * 获取当前系统locale下的语言
	 */
	public static String getLanguage(Context pContext) {
		// Prefers the locale of the current resource configuration. It falls back to
		// Locale.getDefault() when the resources, the configuration or its locale are missing;
		// getCountry repeats this lookup.
		Locale locale = null;
		Resources res = pContext.getResources();
		if (null != res) {
			Configuration config = res.getConfiguration();
			if (null != config) {
				locale = config.locale;
			}
			if (null == locale) {
				locale = Locale.getDefault();
			}
		} else {
			locale = Locale.getDefault();
		}
		// Returns the ISO language code, such as "en", which is empty for a locale that has none.
		return locale.getLanguage();
	}

	/**
	 * 获取当前系统locale下的国家
	 */
	public static String getCountry(Context pContext) {
		Locale locale = null;
		Resources res = pContext.getResources();
		if (null != res) {
			Configuration config = res.getConfiguration();
			if (null != config) {
				locale = config.locale;
			}
			if (null == locale) {
				locale = Locale.getDefault();
			}
		} else {
			locale = Locale.getDefault();
		}
		return locale.getCountry();
	}

	public static String getScreenSize(Context context) {
		String str = "";
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// Builds "height*width" in pixels from the default display, such as "1920*1080". Any
			// failure, such as a null window service, returns "Unknown".
			str += String.valueOf(dm.heightPixels);
			str += "*";
			str += String.valueOf(dm.widthPixels);
			return str;
		} catch (Exception ex) {
			return "Unknown";
		}
	}

	public static String getMcc(Context context) {
		if (context == null)
			return "";
		String mcc = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String str = tm.getSimOperator();
			// The SIM operator string starts with the three-digit MCC, so "31026" gives "310". A
			// shorter or null value leaves the result empty, and an exception gives "Unknown".
			if (str != null && str.length() >= 3) {
				mcc = str.substring(0, 3);
			}
		} catch (Exception ex) {
			return "Unknown";
		}
		return mcc;

	}

	public static String getMnc(Context context) {
		// Unlike getMcc, a null context yields null here rather than an empty string.
		if (context == null)
			return null;
		String mnc = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String str = tm.getSimOperator();
			// Characters 3 and 4 of the operator string are taken, so "31026" gives "26"; a string
			// shorter than five gives an empty result.
			if (str != null && str.length() >= 5) {
				mnc = str.substring(3, 5);
			}
		} catch (Exception ex) {
			return "Unknown";
		}
		return mnc;

	}

	public static String getPackageName(Context pContext) {
		// Takes the package from a ComponentName built from the context and its runtime class.
		ComponentName c = new ComponentName(pContext, pContext.getClass());
		return c.getPackageName();

	}

	public static String getAppChannel(Context context) {
		String channel = AppConfig.getChannel();
		if (TextUtils.isEmpty(channel)) {
			channel = getPackageName(context);
		}
		return channel;
	}

	public static String getDensity(Context context) {
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Returns the density scale as text, such as "2.0", or an empty string on any failure.
			return String.valueOf(dm.density);
		} catch (Exception ex) {
			return "";
		}
	}

	@SuppressLint("NewApi")
	public static long getTotalMemory(Context pCtx) {
		// ActivityManager.MemoryInfo.totalMem exists only from API 16, so older releases read
		// /proc/meminfo instead; this is why NewApi is suppressed.
		if (DeviceUtil.getSdkInt() < 16)
			return readMemTotalFromProc();

		ActivityManager am = (ActivityManager)pCtx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		return outInfo.totalMem;
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获得内存总大小 from /proc/meminfo
	 */
	public static long readMemTotalFromProc() {
		long ret = 0;

		try {
			BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"), 8 * 1024);

			// Only the first line is read, which on Linux is the MemTotal entry. "MemTotal:
			// 2048000 kB" splits into three fields and gives 2048000 * 1024 = 2097152000 bytes.
			// Any other shape, or any error, leaves the result at 0.
			String str = br.readLine();
			String[] fields = str.split("\\s+");
			if (fields.length == 3) {
				int memTotalKb = Integer.parseInt(fields[1]);
				// The long literal keeps the product from overflowing int once the size reaches 2
				// GB.
				ret = memTotalKb * 1024L;
			}

			br.close();
		} catch (Exception ex) {
		}

		return ret;
	}

	public static int getVersionCode(Context ctx) {
		try {
			// Returns 0 when the package manager cannot find this app's own package.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getProcessName() {
		File cmdline = new File("/proc/self/cmdline");
		if (cmdline.exists() && !cmdline.isDirectory()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdline)));
				String processName = reader.readLine();
				if (!TextUtils.isEmpty(processName)) {
					// /proc/self/cmdline holds NUL-separated arguments, and trim() strips the
					// trailing NULs because they sort below the space character. An empty read or
					// any error falls back to the process name from the application info.
					processName = processName.trim();
					reader.close();
					return processName;
				}
				reader.close();
				return AppContext.getContext().getApplicationInfo().processName;
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		return AppContext.getContext().getApplicationInfo().processName;
	}

	public static int bytesToMb(long bytes) {

		// Rounds to the nearest mebibyte in float arithmetic, so 1572864 bytes gives 2 and 524287
		// gives 0.
		return Math.round((float) bytes / (float) (1024 * 1024));
	}

	/**
	 * 获取AndroidId
	 */
	public static String getAndroidId(Context context) {
		// Double-checked. The outer check skips the lock once a value is cached, and the inner
		// check stops a thread that waited on the lock from reading the setting again.
		if (TextUtils.isEmpty(androidId)) {
			synchronized (androidIdLock) {
				if (TextUtils.isEmpty(androidId)) {
					try {
						// Reads the ANDROID_ID key through Settings.System. An exception or an
						// empty result leaves the cache empty, and the method then returns "".
						String id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						if (!TextUtils.isEmpty(id)) {
							androidId = id;
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return androidId;
	}

	public static String contentValuesToQuery(ContentValues cv) {
		if (cv.valueSet() == null) {
			return "";
		}
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : cv.valueSet()) {
			// Pairs are joined as key=value with '&', and neither side is encoded. A null value
			// becomes the text "null", so {a=1, b=null} gives "a=1&b=null" in the set's iteration
			// order.
			result.add((String) entry.getKey() + "=" + entry.getValue());
		}
		return TextUtils.join("&", result);
	}
}
