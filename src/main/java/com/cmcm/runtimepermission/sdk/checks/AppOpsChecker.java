/*
 * Decides whether the app holds a set of permissions. On listed device models it defers to
 * ModelWorkaroundChecker. Everywhere else, each permission must pass the runtime grant check and,
 * where one exists, its app-op check. The varargs form wraps the array as a list and takes the
 * same path.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class AppOpsChecker implements PermissionChecker {

    /**
     * Built with this instance, so its fallback path comes back to checkPermissionsAndOps here.
     */
    private ModelWorkaroundChecker workaroundChecker = new ModelWorkaroundChecker(this, new SecondaryPermissionChecker());

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return hasPermissions(context, Arrays.asList(permissions));
    }

    boolean checkPermissionsAndOps(Context context, List<String> permissions) {
        // Below API 23 there are no runtime permissions, so everything counts as granted.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Fetched lazily, only once a permission with an app-op is reached, and reused for the
        // rest of the loop.
        AppOpsManager appOpsManager = null;
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        for (String permission : permissions) {
            if (context.checkPermission(permission, myPid, myUid) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
            String op = AppOpsManager.permissionToOp(permission);
            if(TextUtils.isEmpty(op)) {
                continue; // 没有对应AppOp的权限直接跳过
            }
            if (appOpsManager == null) {
                appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            }
            // Any mode other than MODE_ALLOWED, such as ignored or default, fails the whole set;
            // an empty list falls through to true.
            if (appOpsManager.checkOpNoThrow(op, myUid, context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasPermissions(Context context, List<String> permissions) {
        if (ModelWorkaroundChecker.isWorkaroundModel()) {
            return workaroundChecker.hasPermissions(context, permissions);
        } else {
            return checkPermissionsAndOps(context, permissions);
        }
    }
}
