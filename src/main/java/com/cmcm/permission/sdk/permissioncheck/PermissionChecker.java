/*
 * Answers whether this app holds a given permission, identified by the numeric op codes declared
 * here, as GRANTED, DENIED or UNSUPPORTED. getPermissionStatus dispatches each code to a runtime
 * permission check, a system settings query, an app-ops check through reflection, or a
 * PermissionHelper call; below API 19 it reports GRANTED for every code. The context is only kept
 * from API 19 on, and checkSelfPermission reports UNSUPPORTED when it is missing. isRuleMatched
 * looks up downloaded rule beans for a type and falls back to a fixed set of rule types that
 * always match.
 */
package com.cmcm.permission.sdk.permissioncheck;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.util.PackageUtil;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.permission.sdk.util.preference.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PermissionChecker {

    // Permission operation app status
    public static final int UNSUPPORTED = -2;
    /**
     * DENIED (-1) and GRANTED (0) equal PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED,
     * so checkSelfPermission can pass the platform result through unchanged; UNSUPPORTED (-2)
     * matches neither.
     */
    public static final int DENIED = -1;
    public static final int GRANTED = 0;

    /**
     * Each constant is named after its own value, and every value is a power of two, so they can
     * be combined with | and tested with &.
     */
    public static final class AppOpsFlags {
        public static final int FLAG_2 = 2;
        public static final int FLAG_16 = 16;
        public static final int FLAG_32 = 32;
        public static final int FLAG_64 = 64;
        public static final int FLAG_128 = 128;
        public static final int FLAG_512 = 512;
        public static final int FLAG_4096 = 4096;
        public static final int FLAG_8192 = 8192;
        public static final int FLAG_16384 = 16384;
        public static final int FLAG_32768 = 32768;
        public static final int FLAG_262144 = 262144;
        public static final int FLAG_524288 = 524288;
        public static final int FLAG_1048576 = 1048576;
        public static final int FLAG_2097152 = 2097152;
        public static final int FLAG_4194304 = 4194304;
        public static final int FLAG_8388608 = 8388608;
        public static final int FLAG_16777216 = 16777216;
        public static final int FLAG_33554432 = 33554432;
        public static final int FLAG_67108864 = 67108864;
        public static final int FLAG_134217728 = 134217728;
        public static final int FLAG_131072 = 131072;
    }

    /**
     * Stays null below API 19, because the constructor only stores the context from API 19 on.
     */
    private Context context;

    @TargetApi(19)
    public PermissionChecker(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            this.context = context;
        }
    }

    /**
     * check app system write permission
     *
     * @return status code {@link #GRANTED} if the permission is granted or the device runs below API 23
     */
    @TargetApi(23)
    private int checkWriteSettings() {
        // Below API 23 writing settings needs no runtime grant, so GRANTED is returned without
        // asking.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            return DENIED;
        }
        return GRANTED;
    }

    /**
     * check whether the overlay permission is granted
     *
     * @return status code {@link #GRANTED} if the permission is granted or the device runs below API 23
     */
    @TargetApi(23)
    private int checkOverlayPermission() {
        // getOverlayStatus can only give 0 below API 19 and gives -1 from 19 on. From API 23 the
        // result therefore rests on canDrawOverlays, and API 19 to 22 report GRANTED.
        if (getOverlayStatus(context) == 0) {
            return DENIED;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return DENIED;
        }
        return GRANTED;
    }

    /**
     * check the POST_NOTIFICATION operation status
     *
     * @return status code  {@link #GRANTED} if the permission is granted
     */
    private int checkPostNotification() {
        // isAppOpAllowed looks up OP_POST_NOTIFICATION by name as a field of AppOpsManager, and
        // any reflection failure there counts as DENIED.
        if (isAppOpAllowed(context, "OP_POST_NOTIFICATION")) {
            return GRANTED;
        }
        return DENIED;
    }

    /**
     * Permission operation code
     */
    public static final int UNSUPPORTED_OP_4 = 4;
    public static final int SPECIAL_ACCESS_5 = 5;

    public static final int POST_NOTIFICATION_OP = 8;
    public static final int PROCESS_OUTGOING_CALLS_OP = 9;
    public static final int CALL_PHONE_OP = 10;
    public static final int READ_CALL_LOG_OP = 11;

    public static final int WRITE_CALL_LOG_OP = 12;
    public static final int WRITE_CALL_LOG_OP_ALT = 13;
    public static final int READ_SMS_OP = 14;
    /**
     * The UNUSED codes 15 and 17 to 20, and numbers not declared here such as 6, 7, 25, 42 and 43,
     * have no case in getPermissionStatus and so report UNSUPPORTED.
     */
    public static final int UNUSED_OP_15 = 15;
    public static final int SEND_SMS_OP = 16;
    public static final int UNUSED_OP_17 = 17;
    public static final int UNUSED_OP_18 = 18;
    public static final int UNUSED_OP_19 = 19;
    public static final int UNUSED_OP_20 = 20;
    public static final int READ_CONTACTS_OP = 21;
    public static final int WRITE_CONTACTS_OP = 22;
    public static final int WRITE_CONTACTS_OP_ALT = 23;
    public static final int ACCESS_FINE_LOCATION_OP = 24;
    public static final int INSTALL_SHORTCUT_OP = 26;
    public static final int READ_CALENDAR_OP = 27;
    public static final int WRITE_CALENDAR_OP = 28;
    public static final int CAMERA_OP = 29;
    public static final int RECORD_AUDIO_OP = 30;
    public static final int WRITE_SETTINGS_OP = 31;

    public static final int UNSUPPORTED_OP_32 = 32;
    public static final int CHANGE_NETWORK_STATE_OP = 33;
    public static final int CHANGE_WIFI_STATE_OP = 34;
    public static final int BLUETOOTH_OP = 35;

    public static final int SPECIAL_ACCESS_36 = 36;
    public static final int SPECIAL_ACCESS_37 = 37;
    public static final int SPECIAL_ACCESS_38 = 38;
    public static final int SPECIAL_ACCESS_39 = 39;
    public static final int SPECIAL_ACCESS_40 = 40;
    public static final int ANSWER_PHONE_CALLS_OP = 41;

    public static final int GET_ACCOUNTS_OP = 44;
    public static final int UNSUPPORTED_OP_100 = 100;
    /**
     * READ_PHONE_STATE_OP and READ_PHONE_STATE_OP_ALT share the value 1, so one case label serves
     * both; a second label with the same value would not compile.
     */
    public static final int READ_PHONE_STATE_OP = 1;
    public static final int READ_PHONE_STATE_OP_ALT = 1;

    public static final int WRITE_EXTERNAL_STORAGE_OP = 2;
    public static final int READ_EXTERNAL_STORAGE_OP = 3;

    @TargetApi(19)
    public int getPermissionStatus(int type) {
        // Below API 19 every code, unsupported ones included, reports GRANTED without any check.
        if (Build.VERSION.SDK_INT < 19) {
            return GRANTED;
        }

        switch (type) {
            case POST_NOTIFICATION_OP:
                return checkPostNotification();

            case WRITE_SETTINGS_OP:
                return checkWriteSettings();

            case READ_PHONE_STATE_OP:
                return checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);

            case WRITE_EXTERNAL_STORAGE_OP:
                return checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            case READ_EXTERNAL_STORAGE_OP:
                return checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

            case CALL_PHONE_OP:
                return checkSelfPermission(android.Manifest.permission.CALL_PHONE);

            case SEND_SMS_OP:
                return checkSelfPermission(android.Manifest.permission.SEND_SMS);

            case CAMERA_OP:
                return checkSelfPermission(android.Manifest.permission.CAMERA);
            case BLUETOOTH_OP:
                return checkSelfPermission(android.Manifest.permission.BLUETOOTH);

            case RECORD_AUDIO_OP:
                return checkSelfPermission(android.Manifest.permission.RECORD_AUDIO);
            case CHANGE_WIFI_STATE_OP:
                return checkSelfPermission(android.Manifest.permission.CHANGE_WIFI_STATE);

            case CHANGE_NETWORK_STATE_OP:
                return checkSelfPermission(android.Manifest.permission.CHANGE_NETWORK_STATE);

            case READ_CONTACTS_OP:
                return checkSelfPermission(android.Manifest.permission.READ_CONTACTS);

            case WRITE_CONTACTS_OP:
            case WRITE_CONTACTS_OP_ALT:
                return checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS);

            // The launcher permission is named by its string because it is not in
            // android.Manifest.permission; checkCallingOrSelfPermission reports DENIED when the
            // app does not declare it.
            case INSTALL_SHORTCUT_OP:
                return checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT");

            case READ_CALENDAR_OP:
                return checkSelfPermission(android.Manifest.permission.READ_CALENDAR);

            case WRITE_CALENDAR_OP:
                return checkSelfPermission(android.Manifest.permission.WRITE_CALENDAR);

            case PROCESS_OUTGOING_CALLS_OP:
                return checkSelfPermission(android.Manifest.permission.PROCESS_OUTGOING_CALLS);

            case READ_CALL_LOG_OP:
                return checkSelfPermission(android.Manifest.permission.READ_CALL_LOG);

            case WRITE_CALL_LOG_OP:
            case WRITE_CALL_LOG_OP_ALT:
                return checkSelfPermission(android.Manifest.permission.WRITE_CALL_LOG);

            case ACCESS_FINE_LOCATION_OP:
                return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);

            case GET_ACCOUNTS_OP:
                return checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS);

            case READ_SMS_OP:
                return checkSelfPermission(android.Manifest.permission.READ_SMS);

            case ANSWER_PHONE_CALLS_OP:
                return checkSelfPermission(android.Manifest.permission.ANSWER_PHONE_CALLS);
            // Special access codes are answered by PermissionHelper booleans mapped to GRANTED or
            // DENIED, never UNSUPPORTED.
            case SPECIAL_ACCESS_5:
                return PermissionHelper.isDelegateGranted(context) ? GRANTED : DENIED;
            case SPECIAL_ACCESS_36:
                return PermissionHelper.isPermission32Granted(context) ? GRANTED : DENIED;
            case SPECIAL_ACCESS_37:
                return PermissionHelper.isNotificationListenerEnabled(context, "") ? GRANTED : DENIED;
            case SPECIAL_ACCESS_38:
                return PermissionHelper.hasUsageAccess(context) ? GRANTED : DENIED;
            case SPECIAL_ACCESS_39:
                return PermissionHelper.isAccessGranted(context) ? GRANTED : DENIED;
            case SPECIAL_ACCESS_40:
                return PermissionHelper.canDrawOverlays(context) ? GRANTED : DENIED;
            // Codes 4, 32 and 100 are listed so that their UNSUPPORTED result is explicit; the
            // default branch would give the same.
            case UNSUPPORTED_OP_4:
                return UNSUPPORTED;

            case UNSUPPORTED_OP_32:
                return UNSUPPORTED;

            case UNSUPPORTED_OP_100:
                return UNSUPPORTED;
            default:
                return UNSUPPORTED;
        }
    }
    /**
     * Returns the stored start_bg_activity flag, false when unset, read through the holder's
     * context rather than the argument.
     */
    protected boolean isBackgroundActivityAllowed(Context context) {
        return PreferenceHelper.getInstance(ContextHolder.getInstance().getContext())
                .getBoolean("start_bg_activity", false);
    }
    /**
     * Same lookup as above for the screen_lock_display flag, also false when unset.
     */
    protected boolean isScreenLockDisplayAllowed(Context context) {
        return PreferenceHelper.getInstance(ContextHolder.getInstance().getContext())
                .getBoolean("screen_lock_display", false);
    }

    /**
     * Example: if the rule beans for type contain one whose getType() is 5 and ruleType is 5, the
     * result is true. If none matches and ruleType is 10 (CALL_PHONE_OP), it is still true through
     * isTypeAlwaysAllowed. With no rule beans at all it is false, even for those codes.
     */
    private boolean matchesRule(Context ctx, int type, int ruleType) {
        List<PermissionRuleBean> ruleBeans = PermissionHelper.getRuleBeans(ctx, type);
        if (ruleBeans == null || ruleBeans.isEmpty()) {
            return false;
        }
        for (PermissionRuleBean ruleBean : ruleBeans) {
            if (ruleBean.getType() == ruleType) {
                return true;
            }
        }
        return isTypeAlwaysAllowed(ctx, type, ruleType);
    }
    public boolean isRuleMatched(Context ctx, int type, int ruleType) {
        return matchesRule(ctx, type, ruleType);
    }
    /**
     * Maps checkCallingOrSelfPermission's result straight onto GRANTED (0) or DENIED (-1). Below
     * API 23 permissions are granted at install, so GRANTED is returned without asking.
     */
    private int checkSelfPermission(String permission) {
        if (context == null) return UNSUPPORTED;

        if (Build.VERSION.SDK_INT < 23) {
            return GRANTED;
        } else {
            return context.checkCallingOrSelfPermission(permission);
        }
    }
    /**
     * True for rule types 1, 2, 10, 13, 31 and 999 whatever the type; the context and type
     * arguments are not consulted.
     */
    protected boolean isTypeAlwaysAllowed(Context context, int type, int ruleType) {
        return (ruleType == READ_PHONE_STATE_OP || ruleType == WRITE_EXTERNAL_STORAGE_OP ||
                ruleType == CALL_PHONE_OP || ruleType == WRITE_CALL_LOG_OP_ALT
                || ruleType == WRITE_SETTINGS_OP || ruleType == 999);
    }

    /**
     * Reads the app-op mode through AppOpsManager's hidden mService object and its
     * checkOperation(op, uid, package) method, taking the op number from the static field named
     * opKey. A result printing as "0" (AppOpsManager.MODE_ALLOWED) means allowed; any other mode
     * or any reflection failure gives false. API 18 and below return true without checking.
     */
    public static boolean isAppOpAllowed(Context context, String opKey){
        if (Build.VERSION.SDK_INT <= 18) {
            return true;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_ACTIVITIES);
            int uid = applicationInfo.uid;
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            Class appOpsManagerClass = Class.forName(appOpsManager.getClass().getName());
            Field mServiceField = appOpsManagerClass
                    .getDeclaredField("mService");
            mServiceField.setAccessible(true);
            Object iAppOpsService = mServiceField.get(appOpsManager);
            Class iAppOpsServiceClass = Class.forName(iAppOpsService.getClass().getName());
            Method method = iAppOpsServiceClass.getDeclaredMethod("checkOperation",
                    int.class, int.class, String.class);
            method.setAccessible(true);
            Field opField = appOpsManagerClass.getDeclaredField(opKey);
            opField.setAccessible(true);
            // opField.getInt(null) reads the static op constant, so no AppOpsManager instance is
            // needed for it.
            Object checkResult = method.invoke(iAppOpsService, opField.getInt(null),
                    uid, context.getPackageName());
            return "0".equals(checkResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads ro.miui.ui.version.name with a fallback text for when it is unset; only an exact "V5",
     * in any letter case, counts.
     */
    public  boolean isMiuiV5() {
        String romMIUIVer = PackageUtil.getSystemProperty("ro.miui.ui.version.name",
                "unkonw");
        if (TextUtils.isEmpty(romMIUIVer)) {
            return false;
        }

        return romMIUIVer.equalsIgnoreCase("V5");
    }


    /**
     * Below API 19 the overlay app-op is read through reflection: 1 when allowed, 0 when not,
     * -1 when it could not be read. From API 19 on the result stays -1.
     *
     * @param context
     * @return overlay status
     */
    public int getOverlayStatus(Context context) {

        int hasPermission = -1;
        if (Build.VERSION.SDK_INT < 19) {
            try {
                Object obj = context.getSystemService("appops");

                Method m = obj
                        .getClass()
                        .getMethod(
                                "checkOp",
                                new Class[]{Integer.TYPE, Integer.TYPE, String.class});
                // checkOp is called by reflection with the calling uid and this package, and its
                // Integer result is an AppOpsManager mode.
                int result = ((Integer) m
                        .invoke(obj,
                                new Object[]{Integer.valueOf(24),
                                        Integer.valueOf(Binder.getCallingUid()),
                                        context.getPackageName()}))
                        .intValue();

                // MODE_DEFAULT defers to the manifest permission, so a granted SYSTEM_ALERT_WINDOW
                // then counts as allowed; otherwise only MODE_ALLOWED gives 1.
                if (result == AppOpsManager.MODE_DEFAULT && context
                        .checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
                    return 1;
                }
                hasPermission = result == AppOpsManager.MODE_ALLOWED ? 1 : 0;

            } catch (Throwable throwable) {

            }

        } else if (isMiuiV5()) {
            // miui manager
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            } catch (Throwable e1) {

            }

            if (applicationInfo != null) {
                int flag = applicationInfo.flags & 0x8000000;
            }


        }

        return hasPermission;
    }
}
