/*
 * Reads this app's permission states from system content providers and builds intents that open
 * the matching settings screens. Most checks query a provider with a pkgname=? selection bound to
 * context.getPackageName(), read one integer column and compare it with MODE_ALLOW or MODE_DENY.
 * Several checks fall back to a second provider URI when the first yields nothing. Cursors are
 * closed in finally blocks, and exceptions map to a fixed result per method. Intent builders pick
 * a target activity from the security package's versionCode tier and return null when nothing
 * resolves; no state is kept between calls.
 */
package com.cmcm.permission.sdk.util.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.permission.rom.RomInfoManager;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PackageUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VivoPermissionUtil {

    /**
     * Table used by isFloatWindowPermitted as its second source and scanned in full by
     * hasFloatWindowAppEntry; rows are keyed by a pkgname column.
     */
    public static final String FLOAT_WINDOW_APPS_URI = "content://com.iqoo.secure.provider.secureprovider/allowfloatwindowapp";
    /**
     * Launcher favorites table scanned by getShortcutPermission; notify=false travels as a query
     * parameter of the URI itself.
     */
    public static final String FAVORITES_URI = "content://com.bbk.launcher2.settings/favorites?notify=false";

    /**
     * Values compared with the integer columns read from the providers; MODE_DEFAULT is what
     * getShortcutPermission returns when no row matches or the query fails.
     */
    public static final int MODE_ALLOW = 0;
    public static final int MODE_DENY = 1;
    public static final int MODE_ASK = 2;
    public static final int MODE_DEFAULT = 3;

    /**
     * Compared with RomInfoManager's adapt id in resolveFloatWindowIntent; only an equal id
     * reroutes the caller to the permission manager screen.
     */
    public static final int FLOAT_WINDOW_STATE_LIMIT = 0x14;

    /**
     * Returns false only when a matching row reports MODE_DENY or a query throws; a missing
     * provider, an empty result or any other mode counts as permitted.
     */
    public static boolean isFloatWindowPermitted(Context context) {
        Uri[] uris = new Uri[] {
                Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps"),
                Uri.parse(FLOAT_WINDOW_APPS_URI)
        };
        // Paired with uris by index: the first provider holds the mode in currentmode, the second
        // in currentlmode.
        String[] columns = new String[] {
                "currentmode", "currentlmode"
        };
        Cursor cursor = null;
        // Both sources are checked in order, so a deny in either one wins; a permitted state in
        // the first does not skip the second.
        for (int i = 0; i < uris.length; i++) {
            try {
                cursor = context.getContentResolver().query(uris[i], null, "pkgname=?", new String[]{context.getPackageName()}, null);
                if (cursor != null && cursor.getCount() != 0) {
                    if (cursor.moveToNext()) {
                        int currentMode = cursor.getInt(cursor.getColumnIndex(columns[i]));
                        if (currentMode == MODE_DENY) {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An error in either query ends the loop and reports not permitted, even if the
                // other source was never read.
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return true;
    }

    /**
     * Reads currentstate from the first provider and, only when that query returns no cursor at
     * all, from the fallback list. strict matters on the fallback path alone: with it, a missing
     * or empty fallback result means not allowed; without it, both mean allowed.
     */
    public static boolean isBgStartUpAllowed(Context context, boolean strict) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/bg_start_up_apps"), new String[] {"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        int state = cursor.getInt(0);
                        return state == MODE_ALLOW;
                    }
                }
                // A provider that answers but has no row for this package is treated as allowed.
                return true;
            } else {
                cursor = context.getContentResolver().query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/forbidbgstartappslist"), null, "pkgname=?", new String[]{context.getPackageName()}, null);
                if (strict && (cursor == null || cursor.getCount() == 0)) {
                    return false;
                }
                if (cursor != null) {
                    if (cursor.getCount() != 0) {
                        if (cursor.moveToFirst()) {
                            int state = cursor.getInt(0);
                            return state == MODE_ALLOW;
                        }
                    }
                }
                return true;
            }
        } catch (Exception e) {
            // Any query failure reports not allowed, whatever strict is.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True only for MODE_ALLOW; MODE_DEFAULT from a missing row or a failed query counts as not
     * granted.
     */
    public static boolean isShortcutPermissionGranted(Context context) {
        return getShortcutPermission(context) == MODE_ALLOW;
    }

    /**
     * Scans every favorite whose intent string starts with this package name and keeps the latest
     * matching state, stopping at the first MODE_ALLOW. Non-matching rows leave the value
     * unchanged, so the result is the last matching row's state unless an allowed one comes first.
     */
    public static int getShortcutPermission(Context context) {
        Cursor cursor = null;
        int shortcutPermission = MODE_DEFAULT;
        try {
            cursor = context.getContentResolver().query(Uri.parse(FAVORITES_URI), null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String intent = cursor.getString(cursor.getColumnIndex("intent"));
                    // The raw column can carry bits above the low four; for example 0x21 masks to
                    // 1, MODE_DENY.
                    int state = cursor.getInt(cursor.getColumnIndex("shortcutPermission"));
                    if (!TextUtils.isEmpty(intent)) {
                        // A prefix test, so an intent for com.example.app2 also matches a package
                        // named com.example.app.
                        if (intent.startsWith(context.getPackageName())) {
                            // the low four bits hold the permission state
                            shortcutPermission = state & 0xf;
                        }
                    }

                    // Tested on every row, so an allowed state kept from an earlier matching row
                    // also ends the scan at once.
                    if (shortcutPermission == MODE_ALLOW) {
                        break;
                    }

                    cursor.moveToNext();
                }
                return shortcutPermission;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query returns null or throws; both report MODE_DEFAULT.
        return shortcutPermission;
    }

    /**
     * True only when a row exists and its currentstate equals MODE_ALLOW; no row, a null cursor or
     * any exception gives false.
     */
    public static boolean isBgStartActivityAllowed(Context context) {
        int state;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"), new String[] {"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            cursor.moveToFirst();
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            state = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state == MODE_ALLOW;
    }

    /**
     * Queries the second provider only when the first returns null; an absent row, a null cursor
     * or an exception all give false.
     */
    public static boolean isLockScreenControlAllowed(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            if (cursor == null) {
                cursor = context.getContentResolver().query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            }
            cursor.moveToFirst();
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            int state = cursor.getInt(0);
            return state == MODE_ALLOW;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Unlike isFloatWindowPermitted, scans every row without a selection and needs an explicit
     * MODE_ALLOW in currentlmode for an exact package match, so an absent row means false here.
     */
    public static boolean hasFloatWindowAppEntry(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(FLOAT_WINDOW_APPS_URI), null, null, null, null);
            if (cursor == null) {
                return false;
            }
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String pkg = cursor.getString(cursor.getColumnIndex("pkgname"));
                int mode = cursor.getInt(cursor.getColumnIndex("currentlmode"));
                // compareTo equal to 0 is an exact, case-sensitive name match.
                if (!TextUtils.isEmpty(pkg) && pkg.compareTo(context.getPackageName()) == 0 && mode == MODE_ALLOW) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Only probes whether either lock-screen provider answers the query; this package's state is
     * never read.
     */
    public static boolean hasLockScreenControlProvider(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            if (cursor == null) {
                cursor = context.getContentResolver().query(Uri.parse("content://com.iqoo.secure.provider.secureprovider/control_locked_screen_action"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            }
            return cursor != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * True when the provider returns a cursor for the query; a null result or an exception gives
     * false.
     */
    public static boolean hasBgStartActivityProvider(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"), new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            cursor.moveToFirst();
            return cursor != null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Chooses the screen by security package tier: the legacy tiers try two tab activities and
     * then a detail activity that takes this package name as an extra, tier A uses a guide
     * activity, and anything else the main activity. The final resolve check returns null when the
     * chosen component cannot be launched.
     */
    public static Intent getPermissionManagerIntent(Context context) {
        Intent intent = new Intent();
        if (isAnyLegacyTier(context)) {
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity");
            if (!canResolveIntent(context, intent)) {
                intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
                if (!canResolveIntent(context, intent)) {
                    intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                    // Only this last candidate gets the packagename extra; whether it resolves is
                    // checked by the final return below.
                    intent.putExtra("packagename", context.getPackageName());
                }
            }
        } else if (isIqooSecureTierA(context)) {
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
        } else {
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
        }

        return canResolveIntent(context, intent) ? intent : null;
    }

    /**
     * Returns the power-management activity intent, or null when no activity on the device matches
     * it.
     */
    public static Intent getExcessivePowerIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
        return canResolveIntent(context, intent) ? intent : null;
    }

    /**
     * MATCH_DEFAULT_ONLY restricts matches to activities that accept CATEGORY_DEFAULT.
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        if(intent == null) return false;

        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static boolean isSupportedDevice() {
        return isSupportedRom();
    }

    public static boolean isSupportedRom() {
        return DeviceDetector.isSupportedRom();
    }

    /**
     * Parses the text after the first underscore of the display id, e.g. X_3.1 gives 3.1f. The
     * default value has no underscore, so a missing property makes index 1 throw and 0 is
     * returned; a non-numeric part returns 0 as well.
     */
    public static float getVivoOsVersion() {
        try {
            String temp = PackageUtil.getSystemProperty("ro.vivo.os.build.display.id", "unkonw");
            Logger.log("vivo", "version = " + temp);
            String version = temp.split("_")[1];
            return Float.parseFloat(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * An unparsable id yields 0, which gives false here.
     */
    public static boolean isVivoOsVersionAtLeast31() {
        Logger.log("Vivo", "os version = " + getVivoOsVersion());
        return getVivoOsVersion() >= 3.1f;
    }

    /**
     * The range is scaled to the digit count of versionCode: four digits must lie in [2000, 3000),
     * three digits in [200, 300). Codes below 100, including -1 for a missing package, give false.
     */
    public static boolean isIqooSecureTierA(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }

        int version = getPackageVersionCode(context, "com.iqoo.secure");
        if (version >= 1000) {
            return 2000 <= version && version < 3000;
        } else if (version >= 100) {
            return 200 <= version && version < 300;
        }

        return false;
    }

    /**
     * Same scaling as tier A with a higher upper bound, [2000, 4000) or [200, 400), so every tier
     * A version is also tier B.
     */
    public static boolean isIqooSecureTierB(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }

        int version = getPackageVersionCode(context, "com.iqoo.secure");
        if (version >= 1000) {
            return 2000 <= version && version < 4000;
        } else if (version >= 100) {
            return 200 <= version && version < 400;
        }

        return false;
    }

    /**
     * Adds five- and six-digit scales; e.g. 250000 lies in [200000, 500000) and matches, while
     * 15000 has five digits but is below 20000, so false.
     */
    public static boolean isIqooSecureTierC(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }

        int version = getPackageVersionCode(context, "com.iqoo.secure");
        if (version >= 100000) {
            return 200000 <= version && version < 500000;
        } else if (version >= 10000) {
            return 20000 <= version && version < 50000;
        } else if (version >= 1000) {
            return 2000 <= version && version < 5000;
        } else if (version >= 100) {
            return 200 <= version && version < 500;
        }

        return false;
    }

    /**
     * No digit-count scaling here: only codes 3000 to 3999 match, so a three-digit 350 gives
     * false.
     */
    public static boolean isIqooSecureTierD(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }

        int version = getPackageVersionCode(context, "com.iqoo.secure");
        return 3000 <= version && version < 4000;
    }

    /**
     * Scaled like tier C but starting at leading digit 3; e.g. 45000 lies in [30000, 50000) and
     * matches.
     */
    public static boolean isIqooSecureTierE(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }

        int version = getPackageVersionCode(context, "com.iqoo.secure");
        if (version >= 100000) {
            return 300000 <= version && version < 500000;
        } else if (version >= 10000) {
            return 30000 <= version && version < 50000;
        } else if (version >= 1000) {
            return 3000 <= version && version < 5000;
        } else if (version >= 100) {
            return 300 <= version && version < 500;
        }

        return false;
    }

    /**
     * Matches leading digit 4 at each scale, e.g. 410 or 400123.
     */
    public static boolean isIqooSecureTierF(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }

        int version = getPackageVersionCode(context, "com.iqoo.secure");
        if (version >= 100000) {
            return 400000 <= version && version < 500000;
        } else if (version >= 10000) {
            return 40000 <= version && version < 50000;
        } else if (version >= 1000) {
            return 4000 <= version && version < 5000;
        } else if (version >= 100) {
            return 400 <= version && version < 500;
        }

        return false;
    }

    /**
     * Matches leading digit 5 at each scale, e.g. 5100 or 512345.
     */
    public static boolean isIqooSecureTierG(Context context) {
        if (!isFuntouchOs()) {
            return false;
        }

        int version = getPackageVersionCode(context, "com.iqoo.secure");
        if (version >= 100000) {
            return 500000 <= version && version < 600000;
        } else if (version >= 10000) {
            return 50000 <= version && version < 60000;
        } else if (version >= 1000) {
            return 5000 <= version && version < 6000;
        } else if (version >= 100) {
            return 500 <= version && version < 600;
        }

        return false;
    }

    /**
     * Each tier call reads the system property and package info afresh, so both lookups can run
     * twice.
     */
    public static boolean isAnyLegacyTier(Context context) {
        return isIqooSecureTierF(context) || isIqooSecureTierG(context);
    }

    /**
     * Returns -1 when the package is absent or the lookup throws; every tier check turns that into
     * false.
     */
    public static int getPackageVersionCode(Context context, String pkgName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Case-insensitive substring test on the display id; a missing property gives the empty
     * default and so false.
     */
    public static boolean isFuntouchOs() {
        String system = getVivoDisplayId();
        return !TextUtils.isEmpty(system) && system.toLowerCase().contains("funtouch");
    }

    /**
     * Exact, case-sensitive comparison with Build.MODEL.
     */
    public static boolean isVivoX21UD() {
        return TextUtils.equals("vivo X21UD A", Build.MODEL);
    }

    private static String getVivoDisplayId() {
        return getSystemProperty("ro.vivo.os.build.display.id", "");
    }

    /**
     * Reaches the hidden SystemProperties class by reflection, as it is not in the public SDK; any
     * of the caught reflection failures returns defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ce) {
            return defaultValue;
        }
    }

    /**
     * Returns defIntent unchanged unless context is non-null, the adapt id equals
     * FLOAT_WINDOW_STATE_LIMIT and defIntent is non-null; then the permission manager intent
     * replaces it, which can be null when nothing resolves.
     */
    public static Intent resolveFloatWindowIntent(Context context, Intent defIntent) {
        if (context == null) {
            return defIntent;
        }

        if (RomInfoManager.getInstance(context).getAdaptId(false) != FLOAT_WINDOW_STATE_LIMIT) {
            return defIntent;
        }

        // A null default is passed back as null rather than replaced.
        if (defIntent == null) {
            return defIntent;
        }

        return getPermissionManagerIntent(context);
    }
}
