/*
 * Controls the system keyguard and rates how strongly the device is locked. One KeyguardManager
 * and one KeyguardLock are kept in static fields. Whichever public method runs first creates the
 * manager from its context, and disableKeyguard and reenableKeyguard share the same lock object.
 * On API 23 and later, lock strength comes from isKeyguardSecure; below that, it comes from the
 * hidden LockPatternUtils class through reflection. getKeyguardLevel maps the result to a level
 * from 0 to 6, and isSecureKeyguard builds on that level. dismissKeyguard uses
 * requestDismissKeyguard on API 26 and later when it has an Activity, and falls back to
 * disableKeyguard otherwise.
 */
package com.cmcm.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class KeyguardUtils {
	private static final String KEYGUARD_SERVICE = "Keyguard";
	/**
	 * Shared lazily; set by whichever method first finds it null.
	 */
	private static KeyguardManager keyguardManager;
	/**
	 * Created once with a timestamped tag and reused, so re-enabling acts on the lock that
	 * disabled the keyguard.
	 */
	private static KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * 解锁屏
	 * @param force true 锁屏正在显示时也解锁  false 只在锁屏未显示时解锁
	 */
	@SuppressWarnings("deprecation")
	public static void disableKeyguard(Context context,boolean force) {

		if (context == null) {
			return;
		}

		// Both are rebuilt when either is null, so a fresh lock replaces any earlier one.
		if (keyguardManager == null || keyguardLock == null) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("locker_keyguard_"
			                                               + System.currentTimeMillis());
		}

		// inKeyguardRestrictedInputMode is true while the keyguard shows; a hidden keyguard is
		// always disabled, and a showing one only when force is set. A SecurityException, such as
		// one from a missing DISABLE_KEYGUARD permission, is silently ignored.
		try {
			boolean isKeyGuardHidden = !keyguardManager.inKeyguardRestrictedInputMode();
			if (isKeyGuardHidden) {
				disableKeyguardLock(keyguardLock);
			} else {
				if (force) {
					disableKeyguardLock(keyguardLock);
				}
			}
		} catch (SecurityException  e) {
		} catch (NoSuchMethodError e){
			e.printStackTrace();
		}
	}

	@SuppressLint("MissingPermission")
	private static void reenableKeyguardLock(KeyguardManager.KeyguardLock keyguardLock) {
		keyguardLock.reenableKeyguard();
	}

	@SuppressLint("MissingPermission")
	private static void disableKeyguardLock(KeyguardManager.KeyguardLock keyguardLock) {
		keyguardLock.disableKeyguard();
	}

	// 锁屏级别:
	// 0: 没加锁
	// 1: 滑动解锁
	// 2: 图形锁
	// 3: 数字锁
	// 4: 生物识别锁
	// 5: 字符锁及其他
	// 6: 综合锁
	/**
	 * PASSWORD_QUALITY_SOMETHING = 0x00010000;
	 * PASSWORD_QUALITY_NUMERIC = 0x00020000;
	 * PASSWORD_QUALITY_ALPHABETIC = 0x00040000;
	 * PASSWORD_QUALITY_ALPHANUMERIC =0x00050000;
	 * PASSWORD_QUALITY_COMPLEX = 0x00060000;
	 * PASSWORD_QUALITY_BIOMETRIC_WEAK= 0x00008000;
	 * PASSWORD_QUALITY_UNSPECIFIED =0x0000, (pattern)
	 */
	public static int getKeyguardLevel(Context cxt) {
		// Any failure while reading the lock type reports level 0.
		final int lockType;
		try {
			lockType = getLockType(cxt);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		// On API 23 and later getLockType returns only 0 or 1. A 0 equals
		// PASSWORD_QUALITY_UNSPECIFIED and becomes 0 or 1 below, while a 1 hits the default and
		// becomes 5, so a secure keyguard there reports level 5.
		switch (lockType) {
			case DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED:
				if (isLockScreenDisabled(cxt)) {
					// lock screen的密码是空的，
					return 0;
				} else {
					// lock screen的密码是滑动
					return 1;
				}
			case DevicePolicyManager.PASSWORD_QUALITY_BIOMETRIC_WEAK:
				return 4;
			case 0x00009000:
				return 2;
			case DevicePolicyManager.PASSWORD_QUALITY_SOMETHING:
				return 2;
			case DevicePolicyManager.PASSWORD_QUALITY_NUMERIC:
				// 数字
				return 3;
			case DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC:
				return 5;
			case DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC:
				return 5;
			case DevicePolicyManager.PASSWORD_QUALITY_COMPLEX:
				return 5;
			case 0x00061000:
				// 综合
				return 6;
			default:
				return 5;
		}
	}

	public static boolean isSecureKeyguard(Context cxt) {
		final int status = getKeyguardLevel(cxt);
		// Levels 0 and 1 still count as secure when isKeyguardSecure says so; every other level
		// counts as secure directly.
		if (status == 0 || status == 1) {
			if (isKeyguardSecure(cxt)) {
				return true;
			}
			return false;

		} else {
			return true;
		}
	}

	public static boolean isKeyguardLocked(Context context) {
		if (null == keyguardManager && context != null) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		}
		// Returns false when no context was ever available to create the manager.
		return (null != keyguardManager) ? invokeIsKeyguardLocked(keyguardManager) : false;
	}

	@SuppressWarnings("deprecation")
	public static boolean isInKeyguardRestrictedInputMode(Context context){
		if(keyguardManager == null) {
			if(context != null) {
				keyguardManager= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			}
		}
		return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * Returns false below API 18, and also when the call throws.
	 */
	private static boolean isKeyguardSecure(Context cxt) {
		boolean isSecure = false;
		if (Build.VERSION.SDK_INT >= 18) {
			try {
				if (keyguardManager == null) {
					keyguardManager = (KeyguardManager) cxt.getSystemService(Context.KEYGUARD_SERVICE);
				}
				isSecure = keyguardManager.isKeyguardSecure();
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		return isSecure;
	}

	private static int getLockType(Context cxt) {
		if (Build.VERSION.SDK_INT >= 23) {
			// These values are flags, not password-quality constants; see the mapping in
			// getKeyguardLevel.
			return (isKeyguardSecure(cxt)) ? 1 : 0;
		}
		return getActivePasswordQuality(cxt);

	}

	private static boolean isLockScreenDisabled(Context context) {
		// Both branches end in the same reflective LockPatternUtils call.
		if (Build.VERSION.SDK_INT > 22) {
			return isLockScreenDisabledM(context);
		}
		return isLockScreenDisabledLegacy(context);
	}

	private static boolean isLockScreenDisabledM(Context context) {
		return isLockScreenDisabledLegacy(context);
	}

	private static boolean isLockScreenDisabledLegacy(Context context) {
		boolean disabled = false;

		try {
			Class<?> lockPatternUtils = Class.forName("com.android.internal.widget.LockPatternUtils");
			Constructor<?> lockPatternUtilsCtor = lockPatternUtils.getConstructor(new Class[] { Context.class });

			Object lockPatternUtilsObj = lockPatternUtilsCtor.newInstance(new Object[] { context });
			Method disableMethod = lockPatternUtils.getMethod("isLockScreenDisabled");
			Object result = disableMethod.invoke(lockPatternUtilsObj);
			// The result goes through its string form, so "true" gives true and a null result
			// gives false.
			disabled = Boolean.valueOf(String.valueOf(result));

		} catch (Exception e) {
			e.printStackTrace();
			// Any reflection failure counts as disabled, so getKeyguardLevel then reports 0 rather
			// than 1.
			disabled = true;
		}
		return disabled;
	}

	/**
	 * Mirrors disableKeyguard, using the same shared lock and the same force rule.
	 */
	public static void reenableKeyguard(Context context,boolean force) {
		if (context == null) {
			return;
		}

		if (keyguardManager == null || keyguardLock == null) {
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLock = keyguardManager.newKeyguardLock("locker_keyguard_"
					+ System.currentTimeMillis());
		}

		try {
			boolean isKeyGuardHidden = !keyguardManager.inKeyguardRestrictedInputMode();
			if (isKeyGuardHidden) {
				reenableKeyguardLock(keyguardLock);
			} else {
				if (force) {
					reenableKeyguardLock(keyguardLock);
				}
			}
		} catch (SecurityException e) {
		}

	}

	public static void requestDismissKeyguard(Activity activity,
			KeyguardManager.KeyguardDismissCallback callback) {
		if (activity == null) {
			return;
		}

		if (keyguardManager == null) {
			keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		}
		if (keyguardManager == null) {
			return;
		}

		// requestDismissKeyguard exists from API 26; on older versions nothing happens and the
		// callback is never called.
		if (Build.VERSION.SDK_INT >= 26) {
			keyguardManager.requestDismissKeyguard(activity, callback);
		}
	}

	public static void dismissKeyguard(Context context, @Nullable final KeyguardManager.KeyguardDismissCallback callback){
	    if (context == null) {
	        return;
	    }
	    // Contexts that are not an Activity, and all versions before 26, fall back to disabling
	    // without force, so a keyguard that is already showing stays.
	    if (Build.VERSION.SDK_INT >= 26 && context instanceof Activity) {
	        requestDismissKeyguard((Activity) context, callback);
	    } else {
	        disableKeyguard(context, false);
	    }
    }

	// 通过反射调用 KeyguardManager 的 isKeyguardLocked
	private static boolean invokeIsKeyguardLocked(KeyguardManager keyguardManager) {
		// Any lookup or invocation failure leaves false.
		boolean ret = false;

		try {
			ret = ((Boolean) KeyguardManager.class.getDeclaredMethod("isKeyguardLocked",
																	 new Class[] {}).invoke(keyguardManager)).booleanValue();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return ret;
	}

	private static int getActivePasswordQuality(Context context) {
		// A failure returns 0, which equals PASSWORD_QUALITY_UNSPECIFIED, so the level becomes 0
		// or 1 through isLockScreenDisabled.
		int lockPatternUtilsQuality = 0;
		try {
			Class<?> lockPatternUtils = Class.forName("com.android.internal.widget.LockPatternUtils");
			Constructor<?> lockPatternUtilsCtor = lockPatternUtils.getConstructor(new Class[] { Context.class });

			Object lockPatternUtilsObj = lockPatternUtilsCtor.newInstance(new Object[] { context });
			Method getActivePasswordQualityMethod =

					lockPatternUtils.getMethod("getActivePasswordQuality");

			Integer result = (Integer) getActivePasswordQualityMethod.invoke(lockPatternUtilsObj);
			lockPatternUtilsQuality = result.intValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lockPatternUtilsQuality;
	}

	/**
	 * Calls tm's public method of that name that takes one int argument, and parses the result's
	 * string form as an int; returns -1 on a null result or any exception.
	 */
	private static int invokeTelephonyIntMethod(TelephonyManager tm,String methodName, int id){

		int   ntType   =   -1;
		try {
			Class   cls   =   Class.forName(tm.getClass().getName());
			Method   m   =   cls.getMethod(methodName,int.class);
			java.lang.Object obj = m.invoke(tm,id);
			if(obj != null ) {
				ntType = Integer.parseInt(obj.toString());
			}
		} catch   (Exception e)   {
			e.printStackTrace();
		}
		return   ntType;
	}

	/**
	 * Scans declared methods from last to first and returns true once a method whose name contains
	 * methodName and that takes at least one parameter is found; false if the class cannot be
	 * loaded.
	 */
	public static boolean isIntParamMethodPresent(String clsName, String methodName) {
		boolean result = false;
		try {
			Class<?> cls = Class.forName(clsName);
			Class<?> params[] = new Class[1];
			params[0] = int.class;
			Method[] methods = cls.getDeclaredMethods();
			for (int i = methods.length - 1; i >= 0; i--) {
				if (methods[i].getName().contains(methodName)) {
					Class<?>[] p = methods[i].getParameterTypes();
					if (p.length > 0) {
						if (p[0].equals(int.class)) {
							result = true;
							break;
						} else {
							result = true;
						}

					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

}
