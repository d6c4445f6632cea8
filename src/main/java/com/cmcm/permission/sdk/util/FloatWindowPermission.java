/*
 * Decides whether the app may draw overlay windows, and helps open permission pages described by
 * an IntentBean. canShowFloatWindow first asks isOverlayCheckNeeded whether any check applies. If
 * one does, checkFloatWindowPermission runs a fixed order of ROM-specific tests, falling back by
 * SDK level to vivo checks, Settings.canDrawOverlays through reflection, an app-op query through
 * reflection, or a bit in the ApplicationInfo flags. launchMiuiPermissionEditor,
 * hasResolvableActivity and isSystemPage each build an intent from an IntentBean and then start,
 * query or resolve it, catching exceptions and answering false on failure.
 */
package com.cmcm.permission.sdk.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.modle.rulebean.IntentBean;
import com.cmcm.permission.sdk.util.compat.PermissionSettingsCompat;
import com.cmcm.permission.sdk.util.compat.IntentWrapper;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;
import com.cmcm.permission.sdk.util.preference.PreferenceHelper;

import java.lang.reflect.Method;

public class FloatWindowPermission {
    private static final int ANDROID_N_API = 24;
    private static final String VIVO_Y83A_MODEL = "vivo Y83A";
    private static final String VIVO_NEX_A_MODEL = "vivo NEX A";
    private static final String VIVO_Y51A_MODEL = "vivo Y51A";
    public static final int OP_CODE_45 = 45;


    private static boolean checkFloatWindowByLevel(int appVersion, Context context) {

        // For these three models, the answer is the OR of the app-entry check and canDrawOverlays
        // at any SDK level. The non-short-circuit | evaluates both calls, and the overlay check
        // uses the ContextHolder context rather than the context passed in.
        if (VIVO_Y83A_MODEL.equals(Build.MODEL) || VIVO_NEX_A_MODEL.equals(Build.MODEL) || VIVO_Y51A_MODEL.equals(Build.MODEL)) {
            return VivoPermissionUtil.hasFloatWindowAppEntry(context)
                    | canDrawOverlaysReflect(ContextHolder.getInstance().getContext());
        }

        // appVersion is the SDK level passed from checkFloatWindowPermission. At 24 and up,
        // VivoPermissionUtil.isFloatWindowPermitted decides alone; at 23, the app-entry check is
        // ORed with canDrawOverlays; below 23, only the app-entry check counts.
        if (appVersion >= 24) {
            return VivoPermissionUtil.isFloatWindowPermitted(context);
        } else {
            boolean op = VivoPermissionUtil.hasFloatWindowAppEntry(context);
            if (appVersion >= 23) {
                op = op | canDrawOverlaysReflect(ContextHolder.getInstance().getContext());
            }
            return op;
        }
    }

    /**
     * Helper method to check whether we have permission to draw a floating window.
     */
    public static boolean canShowFloatWindow(Context context) {
        // When no check applies, permission is assumed.
        if (isOverlayCheckNeeded()) {
            return checkFloatWindowPermission(context);
        }

        return true;
    }


    private static boolean checkFloatWindowPermission(Context context) {

        if (context == null) {
            return false;
        }

        int kSdkInt = Build.VERSION.SDK_INT;
        boolean ret = false;
        // Branch order matters, because a device may pass several RomUtils tests and only the
        // first match is used. The RomUtils.isEmui branch for SDK 24 and up must stay ahead of the
        // plain RomUtils.isEmui branch.
        if (RomUtils.isKnownDevice()) {
            // Known devices are not queried. The stored "float_window_permission" preference is
            // returned instead, false if it was never written.
            ret = PreferenceHelper.getInstance(context).getBoolean("float_window_permission", false);
        } else if ((RomUtils.isMiuiDevice()
                || RomUtils.isMiuiV5To7())) {
            // The result of checkMiuiOverlayOp is negated here, as the result of checkOverlayOp is
            // in the later branch.
            ret = !RomUtils.checkMiuiOverlayOp(context);
        } else if (RomUtils.isEmui() && kSdkInt >= ANDROID_N_API) {
            return RomUtils.isOverlayAllowed(context);
        } else if (RomUtils.isMiuiV9()
                || RomUtils.isLeX620() || RomUtils.isVivoY66()) {
            return RomUtils.isOverlayAllowed(context);
        } else if (RomUtils.isEmui()) {
            ret = !RomUtils.checkOverlayOp(context);
        } else {
            if (VivoPermissionUtil.isSupportedDevice()) {
                return checkFloatWindowByLevel(kSdkInt, context);
            } else if (kSdkInt >= 23) {
                ret = canDrawOverlaysReflect(context);
            } else if (kSdkInt >= 19) {
                // From SDK 19 to 22, app op 24 is queried, and only MODE_ALLOWED counts as
                // permitted.
                ret = checkOpReflect(context, 24);
            } else {
                // Below SDK 19, permission depends only on whether this bit is set in the app's
                // ApplicationInfo flags.
                if ((context.getApplicationInfo().flags & 134217728) == 134217728) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean launchMiuiPermissionEditor(Context context, IntentBean intentBean) {
        try {
            Intent intent = new Intent();
            // The bean's action string is used as the package name of the explicit component, and
            // the intent's package is set to the same value.
            intent.setComponent(new ComponentName(intentBean.getAction(), "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            intent.setPackage(intentBean.getAction());

            String dataUriStr = intentBean.getDataUri();
            if (dataUriStr != null) {
                Uri data = Uri.parse(dataUriStr);
                intent.setData(data);
            }
            // Extras come from the bean. True is returned only when startActivity does not throw;
            // otherwise the exception is printed and false is returned.
            intentBean.applyExtra(intent);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isOverlayCheckNeeded() {
        // SDK levels above 21 always need a check. On 21 and below, a check is needed only when
        // one of the ROM or app-op tests matches.
        return Build.VERSION.SDK_INT > 21 || RomUtils.isMiuiDevice() || RomUtils.isMiuiV9() || RomUtils.isMiuiV8()
                || RomUtils.isMiuiV5To7() || RomUtils.isEmui() || RomUtils.isLeX620() || PermissionSettingsCompat.isOpSupported(OP_CODE_45)
                || IntentWrapper.isSupportedRom() || VivoPermissionUtil.isSupportedDevice();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean canDrawOverlaysReflect(Context context) {
        // Starts as true, so SDK levels below 23 and any reflection failure both report the
        // overlay as permitted.
        Boolean result = true;
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return result;
        }

        try {
            Class<?> clazz = Settings.class;
            // Looked up by reflection, so a missing method surfaces as a caught exception and
            // leaves result true.
            Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
            result = (Boolean) canDrawOverlays.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOpReflect(Context context, int op) {

        boolean result = false;

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = appOpsManager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // Binder.getCallingUid returns this process's own uid when it is not handling an
                // incoming binder call, so the op is checked for this app's package. Any mode
                // other than MODE_ALLOWED, and any reflection error, leaves result false.
                int mode = (Integer) checkOp.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    result = true;
                }
            } catch (Exception e) {
                Log.e("HJW", e.getMessage());
            }
        } else {
            Log.e("HJW", "Below API 19 cannot invoke!");
        }

        return result;
    }


    public static boolean hasResolvableActivity(Context context, IntentBean intentBean) {
        if (context == null || intentBean == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();

        Intent intent = intentBean.buildIntent();

        try {
            // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT,
            // which is the set startActivity can reach for an implicit intent. Any exception from
            // the query gives false.
            if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when the bean's intent opens a page of a system app (or of the Settings app).
     */
    public static boolean isSystemPage(Context context, IntentBean intentBean) {
        if (context == null || intentBean == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // Only the best match is examined, and an intent that resolves to nothing gives false.
            // The Settings package counts even when its application info lacks FLAG_SYSTEM.
            ResolveInfo info = packageManager.resolveActivity(intentBean.buildIntent(),
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || info.activityInfo == null) {
                return false;
            }
            ApplicationInfo app = info.activityInfo.applicationInfo;
            return "com.android.settings".equals(info.activityInfo.packageName)
                    || (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
