/*
 * Answers permission questions for the app's own package. Three named wrappers pass a fixed
 * manifest permission to hasPermission, which compares ContextCompat's runtime check with
 * PERMISSION_GRANTED. isAppOpAllowed instead asks AppOpsManager for the mode of an app-op for this
 * process's uid and package.
 */
package com.nornelia.calltakeover.incallui.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils2 {

    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;


    public static boolean hasContactsPermission(Context context) {
        return hasPermission(context, PERMISSION_READ_CONTACTS);
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, PERMISSION_ACCESS_FINE_LOCATION);
    }

    public static boolean hasCallPhonePermission(Context context) {
        return hasPermission(context, PERMISSION_CALL_PHONE);
    }

    /**
     * checkOpNoThrow reports a mode instead of throwing, and only MODE_ALLOWED counts, so ignored,
     * errored and default modes all give false. The string is an app-op name, such as
     * AppOpsManager's OPSTR constants, which differs from a manifest permission name.
     */
    public static boolean isAppOpAllowed(Context context, String permission) {
        AppOpsManager appOpsManager = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        return appOpsManager.checkOpNoThrow(permission,
                android.os.Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Any result other than PERMISSION_GRANTED, including a denied or unknown permission, gives
     * false.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void newIntent(Context context, String actionMedia_button) {
        new Intent(actionMedia_button);
    }

    public static void buildReceiverFilter(Context context, BroadcastReceiver receiver, String actionMedia_button) {
        new IntentFilter(actionMedia_button);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
    }
}
