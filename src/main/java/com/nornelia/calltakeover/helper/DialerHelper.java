/*
 * Helps the app become or hand back the default phone app, and answers or ends calls through a
 * bound KTelephonyService. Call control binds lazily. The first acceptCall or rejectCall starts
 * the bind and returns false. Later calls use the KTelephonyRemote set by the service connection.
 * Dialer switching checks the current default, then either reports success at once or opens
 * DialerCallbackActivity or the system change-dialer screen.
 */
package com.nornelia.calltakeover.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;

import androidx.annotation.Keep;

import com.nornelia.calltakeover.incall.KTelephonyRemote;
import com.nornelia.calltakeover.incall.KTelephonyService;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.common.utils.ActivityLauncher;
import com.cmcm.common.utils.ReflectUtils;
import com.cmcm.permission.sdk.util.PermissionHelper;

import java.util.List;

@Keep
public class DialerHelper {
    private static final String COMMON_DIALER_PACKAGE = "com.android.contacts";
    private static final String VIVO_DIALER_PACKAGE = "com.android.dialer";
    private static CallerShowConfigGetter sCallerShowConfigGetter;
    /**
     * volatile so a value written by the service connection is seen by every thread calling
     * acceptCall or rejectCall; it is null until bound and after a disconnect.
     */
    private static volatile KTelephonyRemote mKTelephony;

    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mKTelephony = KTelephonyRemote.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mKTelephony = null;
        }
    };


    public static void gotoManualSetDefaultDialerApp() {
    }

    public static void applyDefaultDialerApp(Context context, boolean enable, DefaultDialerCallback callback) {
        // When ROM info is present nothing happens and the callback is never invoked.
        if (DeviceRomInfo.hasRomInfo()) {
            return;
        }
        // Already in the wanted state (for example enable is true and this app is the default):
        // success is reported without opening any screen.
        if (checkDefaultDialer() == enable) {
            callback.onResult(true);
            return;
        }
        Intent intent = new Intent(context, DialerCallbackActivity.class);
        intent.putExtra("extra_enable_dialer_app", enable);
        // Stored on DialerCallbackActivity before the launch, so it is already in place when the
        // activity starts.
        DialerCallbackActivity.setCallback(callback);
        ActivityLauncher.startActivity(context, intent);
    }

    public static boolean acceptCall() {
        try {
            // Below API 23, or while the service is not yet bound, the call is not taken over and
            // false is returned; any exception also yields false.
            if (Build.VERSION.SDK_INT < 23) {
                return false;
            }
            if (!bindTelephonyService()) {
                return false;
            }
            return mKTelephony.takeOverRinging();
        } catch (Exception ignore) {
            return false;
        }
    }


    /**
     * Returns true only when already connected. Otherwise it starts an asynchronous bind with
     * BIND_AUTO_CREATE and returns false, so the caller must retry after onServiceConnected runs.
     * synchronized keeps concurrent callers from interleaving the check and the bind.
     */
    public static synchronized boolean bindTelephonyService() {
        if (mKTelephony != null) {
            return true;
        }
        final Context appContext = BaseApp.getContext();
        final Intent telephonyIntent = new Intent(appContext, KTelephonyService.class);
        appContext.bindService(telephonyIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        return false;
    }

    public static boolean checkDefaultDialer() {
        if (Build.VERSION.SDK_INT >= 23) {
            TelecomManager telecomManager = (TelecomManager) BaseApp.getContext().getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                return false;
            }
            // True only when the system default dialer is exactly this app's own package; false
            // below API 23 or when there is no TelecomManager.
            return "com.nornelia.happycookies".equals(telecomManager.getDefaultDialerPackage());
        }
        return false;
    }

    public static boolean checkNecessaryPermission(Context context) {
        // Starts true. Each of the two permission checks that applies narrows it to whether that
        // permission's queried state equals 3, so when neither applies the result is true.
        boolean result = true;
        if (PermissionHelper.checkPermission(context, 40, 100)) {
            result = PermissionHelper.queryPermissionState(context, 100, 2) == 3;
        }
        if (PermissionHelper.checkPermission(context, 40, 32)) {
            result = result && PermissionHelper.queryPermissionState(context, 32, 2) == 3;
        }
        return result;
    }

    public static CallerShowConfigGetter getCallerShowConfig() {
        return sCallerShowConfigGetter;
    }

    /**
     * Tries three sources in turn: the system dialer package, then an installed dialer chosen by
     * obtainInstalledDialerPackage, then com.android.dialer for one manufacturer matched by name
     * or com.android.contacts for all others. It therefore never returns null.
     */
    private static String getDefaultDialerPackage(Context context) {
        String defaultDialerPackage = obtainSystemDialerPackage(context);
        if (defaultDialerPackage != null) {
            return defaultDialerPackage;
        }
        defaultDialerPackage = obtainInstalledDialerPackage(context);
        if (defaultDialerPackage != null) {
            return defaultDialerPackage;
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            defaultDialerPackage = VIVO_DIALER_PACKAGE;
        } else {
            defaultDialerPackage = COMMON_DIALER_PACKAGE;
        }
        return defaultDialerPackage;
    }

    public static boolean isNeedChangeDefaultDialer() {
        return Build.VERSION.SDK_INT >= 23 && !DeviceRomInfo.hasRomInfo();
    }

    private static String obtainSystemDialerPackage(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        // Reads TelecomManager from the application context rather than the argument and calls the
        // non-public getSystemDialerPackage by reflection; any failure returns null.
        TelecomManager telecomManager = (TelecomManager) BaseApp.getContext().getSystemService(Context.TELECOM_SERVICE);
        try {
            return (String) ReflectUtils.invokeMethod(telecomManager
                    , "getSystemDialerPackage", null, new Object[0]);
        } catch (Exception ignore) {
        }
        return null;
    }

    private static String obtainInstalledDialerPackage(Context context) {
        List<String> dialerApps = null;
        try {
            //noinspection unchecked
            dialerApps = (List<String>) ReflectUtils.invokeStaticMethodByName("android.telecom.DefaultDialerManager",
                    "getInstalledDialerApplications",
                    new Class[]{Context.class},
                    new Object[]{context});
        } catch (Exception ignore) {
        }
        if (dialerApps == null || dialerApps.isEmpty()) {
            return null;
        }
        // The first pass prefers a package whose name contains either of two marker substrings;
        // the second pass takes the first remaining one. Both passes skip this app's own package.
        // Example: [own app, com.foo.phone, com.android.dialer] gives com.android.dialer, while
        // [own app] alone gives null.
        for (String app : dialerApps) {
            if (app.equals("com.nornelia.happycookies")) {
                continue;
            }
            if (app.contains("android") || app.contains("google")) {
                return app;
            }
        }
        for (String app : dialerApps) {
            if (app.equals("com.nornelia.happycookies")) {
                continue;
            }
            return app;
        }
        return null;
    }

    public static boolean rejectCall() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if (!bindTelephonyService()) {
            return false;
        }
        try {
            return mKTelephony.takeOverCall();
        } catch (Exception ignore) {
            return false;
        }
    }

    static void requestDefaultDialer(Activity activity, int requestCode) {
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        // Asks the system to make this app the default dialer; the outcome arrives in the
        // activity's result for requestCode.
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, "com.nornelia.happycookies");
        ActivityLauncher.startActivityForResult(activity, intent, requestCode);
    }

    static void requestSystemDialer(Activity activity, int requestCode) {
        // Hands the default role back to the package found by getDefaultDialerPackage.
        String systemDialerPackage = getDefaultDialerPackage(activity);
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, systemDialerPackage);
        ActivityLauncher.startActivityForResult(activity, intent, requestCode);
    }

    public static void setCallerShowConfig(CallerShowConfigGetter configGetter) {
        sCallerShowConfigGetter = configGetter;
    }

    public interface DefaultDialerCallback {
        void onResult(boolean isSuccess);
    }

    public interface CallerShowConfigGetter {
        boolean isEnabled();
    }
}
