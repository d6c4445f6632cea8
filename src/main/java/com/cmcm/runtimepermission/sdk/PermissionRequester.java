/*
 * Static facade for checking and requesting runtime permissions by name or by numeric code. Codes
 * are turned into names by reflecting over the public fields of RuntimePermissionNames and reading
 * each field's PermissionId annotation; codeForName does the reverse. Each request creates a new
 * RuntimePermissionHelper that reports to the given callback. The view class set here is what that
 * helper instantiates when it needs its custom view.
 */
package com.cmcm.runtimepermission.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.wrapper.PermissionId;
import com.cmcm.wrapper.RuntimePermissionNames;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    /**
     * Null until setViewClass is called; while it is null, helpers show no custom permission view.
     */
    static Class<? extends IRuntimePermissionView> viewClass;

    public static void setViewClass(Class<? extends IRuntimePermissionView> clz) {
        viewClass = clz;
    }

    public static boolean areGranted(Context context, String... permissions) {
        return RuntimePermissions.areGranted(context, permissions);
    }

    public static boolean areGrantedCodes(Context context, int[] permissionCodes) {
        // Null or empty input returns false rather than a vacuous true.
        if (context == null || permissionCodes == null || permissionCodes.length == 0) {
            return false;
        }
        // Codes without a mapped name are dropped, so for codes {a, b} where only a maps, only a's
        // permission is checked; if none map, the result is false.
        String[] permissionNames = toPermissionNames(permissionCodes);
        if (permissionNames == null || permissionNames.length == 0) {
            return false;
        }
        return areGranted(context, permissionNames);
    }

    public static boolean hasMissing(Context context, String... permissions) {
        return RuntimePermissions.hasMissing(context, permissions);
    }

    private static IRuntimePermissionHelper createHelper(Activity activity,
                                                         boolean shouldShowGuide,
                                                         IRuntimePermissionHelper.Callback permissionCallback,
                                                         String[] requestCodes) {
        // A fresh helper per request, so no state carries over between requests.
        IRuntimePermissionHelper helper = new RuntimePermissionHelper(activity, shouldShowGuide);
        helper.setCallback(permissionCallback);
        return helper;
    }

    public static void request(String[] permissions, Activity activity,
                               boolean shouldShowGuide,
                               IRuntimePermissionHelper.Callback permissionCallback) {
        IRuntimePermissionHelper helper = createHelper(activity, shouldShowGuide, permissionCallback, permissions);
        helper.request(permissions);
    }

    public static void request(String[] permissions, Activity activity, boolean shouldShowGuide) {
        // Without a callback the request still runs, but its outcome is not reported.
        request(permissions, activity, shouldShowGuide, null);
    }

    public static void requestCodes(int[] permissionCodes, Activity activity,
                                    boolean shouldShowGuide,
                                    IRuntimePermissionHelper.Callback permissionCallback) {
        // Bad input returns silently, without calling the callback.
        if (permissionCodes == null || permissionCodes.length == 0 || activity == null) {
            return;
        }
        String[] permissionNames = toPermissionNames(permissionCodes);
        if (permissionNames == null || permissionNames.length == 0) {
            return;
        }
        request(permissionNames, activity, shouldShowGuide, permissionCallback);
    }

    private static String[] toPermissionNames(int[] permissionCodes) {
        if (permissionCodes == null || permissionCodes.length == 0) {
            return null;
        }
        List<String> permissionlist = new ArrayList<>(permissionCodes.length);
        for (int code : permissionCodes) {
            String name = nameForCode(code);
            if (!TextUtils.isEmpty(name)) {
                permissionlist.add(name);
            }
        }
        String[] permissionNames = new String[permissionlist.size()];
        for (int i = 0; i < permissionNames.length; i++) {
            permissionNames[i] = permissionlist.get(i);
        }
        return permissionNames;
    }

    private static String nameForCode(int code) {
        // getFields returns only public fields, inherited ones included, and the scan repeats on
        // every lookup.
        Field[] fields = RuntimePermissionNames.class.getFields();
        if (fields == null || fields.length == 0) {
            return null;
        }
        for (Field f : fields) {
            Logger.log("CM", " --- " + f.isAnnotationPresent(PermissionId.class));
            PermissionId p = f.getAnnotation(PermissionId.class);
            // If several fields carry the same code, the first one found wins.
            if (p != null && p.value() == code) {
                try {
                    // static get 传入null
                    return f.get(null).toString();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Reverse of nameForCode; GuideTextBuilder uses it to pick a label for each permission name.
     */
    public static int codeForName(String name) {
        Field[] fields = RuntimePermissionNames.class.getFields();
        if (fields == null || fields.length == 0) {
            return -1;
        }
        // Each public field's value is compared as a string; a matching field without the
        // annotation is skipped and the scan continues.
        for (Field f : fields) {
            try {
                // static get 传入null
                if (TextUtils.equals(f.get(null).toString(), name)) {
                    PermissionId p = f.getAnnotation(PermissionId.class);
                    if (p != null) {
                        return p.value();
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // no annotated field matches the name
        return -1;
    }

}
