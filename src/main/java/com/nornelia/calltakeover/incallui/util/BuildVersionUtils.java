/*
 * Exposes the running device's API level, read from Build.VERSION.SDK_INT, through a helper class
 * that cannot be instantiated.
 */
package com.nornelia.calltakeover.incallui.util;

import android.os.Build;

@SuppressWarnings("SameParameterValue")
public class BuildVersionUtils {

   private static final boolean ENABLED = false;

   private BuildVersionUtils() {
   }

   public static int getSdkVersion(int versionCode) {
      return Build.VERSION.SDK_INT;
   }
}
