package com.nornelia.cube;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Reads device and package details, caching each in a static field for the life of the process.
 */
public class DeviceInfo {

  private static int cachedVersionCode;

  /**
   * Zero marks the cache as empty. A lookup failure caches -1, so it is not retried; a null
   * PackageInfo returns 0 without caching, so the next call tries again.
   */
  public static int getVersionCode(Context context) {
    if (0 != cachedVersionCode) {
      return cachedVersionCode;
    }

    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
      if (null == pInfo) {
        return cachedVersionCode;
      }
      cachedVersionCode = pInfo.versionCode;
    } catch (Throwable e) {
    }

    if (0 == cachedVersionCode) {
      cachedVersionCode = -1;
    }

    return cachedVersionCode;
  }

  private static String cachedLanguage;

  public static String getLanguage(Context context) {
    if (!TextUtils.isEmpty(cachedLanguage)) {
      return cachedLanguage;
    }

    Resources resources = context != null ? context.getResources() : null;
    Configuration config = resources != null ? resources.getConfiguration() : null;
    if (config != null && config.locale != null) {
      // Joins language and country, giving for example "en-US"; an empty result is not treated as
      // cached and is recomputed next time.
      cachedLanguage = config.locale.getLanguage() + "-" + config.locale.getCountry();
    }

    if (null == cachedLanguage) {
      cachedLanguage = "";
    }

    return cachedLanguage;

  }

  private static String cachedMcc;

  public static String getMcc(Context context) {
    if (!TextUtils.isEmpty(cachedMcc)) {
      return cachedMcc;
    }

    if (context == null) {
      cachedMcc = "";
      return cachedMcc;
    }

    String mccMnc = ((TelephonyManager) context.
        getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    if (null != mccMnc && mccMnc.length() >= 3) {
      // A SIM operator of "310260" yields "310"; shorter strings leave the cache empty so later
      // calls retry.
      cachedMcc = mccMnc.substring(0, 3);
    }

    if (null == cachedMcc) {
      cachedMcc = "";
    }

    return cachedMcc;
  }

  private static String cachedMnc;

  public static String getMnc(Context context) {
    // Unlike getMcc, nothing is substituted on failure: with a null context or an operator under
    // five characters this returns null, and from "310260" it returns "260".
    if (TextUtils.isEmpty(cachedMnc) && context != null) {
      String mncMnc = ((TelephonyManager) context.
          getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
      if (null != mncMnc && mncMnc.length() >= 5) {
        cachedMnc = mncMnc.substring(3);
      }
    }

    return cachedMnc;
  }

}
