/*
 * Applies per-device-model rules for deciding whether permissions are held, on models where the
 * plain app-op check is not used. hasPermissions tries its rules in a fixed order: first by model
 * name, then by the shape of the permission list. Each case goes to the vendor checker from
 * VendorPermissionChecker, to the secondary checker, or back to
 * AppOpsChecker.checkPermissionsAndOps. The vendor paths map each permission to an int op with
 * toOpCode and require MODE_ALLOWED for every one.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class ModelWorkaroundChecker implements PermissionChecker {

    /**
     * isWorkaroundModel matches these exactly and case-sensitively against Build.MODEL, which is
     * how AppOpsChecker decides to route here.
     */
    static final String[] workaroundModels = new String[]{
            "m3 note",
            "m5 note",
            "Redmi Note 3",
            "vivo Y75s",
            "vivo Y75A",
            "M2 E",
            "vivo X6Plus D",
            "vivo X20A",
            "Redmi Note 5A",
            "OPPO R9s Plus",
    };

    /**
     * Fallback for any case no rule claims; shared with the AppOpsChecker that created this
     * object.
     */
    private AppOpsChecker appOpsChecker;
    private SecondaryPermissionChecker secondaryChecker;

    ModelWorkaroundChecker(AppOpsChecker appOpsChecker, SecondaryPermissionChecker secondaryChecker) {
        this.appOpsChecker = appOpsChecker;
        this.secondaryChecker = secondaryChecker;
    }

    static boolean isWorkaroundModel() {

        String model = Build.MODEL;
        for (String workaroundModel : workaroundModels) {
            if (TextUtils.equals(workaroundModel, model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first permission whose vendor status is not MODE_ALLOWED; an empty list gives
     * true.
     */
    private boolean checkWithChecker(Context context, List<String> permissions) {
        com.cmcm.permission.sdk.permissioncheck.PermissionChecker checker = VendorPermissionChecker.getInstance().getChecker(context);
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted = allGranted && (checker.getPermissionStatus(VendorPermissionChecker.getInstance().toOpCode(permission)) == AppOpsManager.MODE_ALLOWED);
            if (!allGranted) {
                break;
            }
        }
        return allGranted;
    }


    @Override
    public boolean hasPermissions(Context context, List<String> permissions) {

        // Null or empty means there is nothing to check, so it counts as held.
        if (permissions == null || permissions.isEmpty()) {
            return true;
        }
        // The model rules below use substring contains, not the exact match of isWorkaroundModel,
        // and the first matching branch decides. For example, on vivo X20A, [CAMERA,
        // READ_CONTACTS] goes to the vendor check for both.
        if (Build.MODEL.contains("vivo X20A") && hasAudioOrCamera(permissions)) {
            return checkWithChecker(context, permissions);
        }
        // This branch can only reject; when every permission passes, evaluation continues to the
        // later rules.
        if (Build.MODEL.contains("vivo Y75A") && !allGrantedInContext(permissions, context)) {
            return false;
        }

        if (Build.MODEL.contains("Redmi Note 5A")) {
            return VendorPermissionChecker.getInstance().allGranted(permissions, context);
        }

        if (Build.MODEL.contains("vivo X6Plus D")) {
            // 只有存储权限时直接视为通过
            if (permissions.size() == 1 && (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                return true;
            }

            // A copy, so removing storage entries does not alter the caller's list. Example:
            // [CAMERA, WRITE_EXTERNAL_STORAGE] becomes [CAMERA] and is checked through vendor op
            // 29.
            List<String> listWithoutStorage = new ArrayList<>();
            listWithoutStorage.addAll(permissions);
            listWithoutStorage.remove(Manifest.permission.READ_EXTERNAL_STORAGE);
            listWithoutStorage.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Storage permissions are left out of the check. Requesting only storage permissions
            // leaves this list empty, which is treated as granted.
            if (listWithoutStorage.isEmpty()) {
                return true;
            }
            // Reached only with a non-empty list, which matters because
            // VendorPermissionChecker.allGranted returns false for an empty one.
            return VendorPermissionChecker.getInstance().allGranted(listWithoutStorage, context);
        }

        // Only a lone CAMERA request takes the camera rules; [CAMERA, RECORD_AUDIO] falls through.
        if (permissions.contains(Manifest.permission.CAMERA) && permissions.size() == 1) {
            return checkCamera(context, permissions);
        }

        // True for any list holding both contacts permissions, or for either one alone.
        // [READ_CONTACTS, CAMERA] is not contacts and goes to the app-op check.
        boolean isContacts = (permissions.contains(Manifest.permission.WRITE_CONTACTS) && permissions.contains(Manifest.permission.READ_CONTACTS))
                || (permissions.size() == 1 && permissions.contains(Manifest.permission.WRITE_CONTACTS))
                || (permissions.size() == 1 && permissions.contains(Manifest.permission.READ_CONTACTS));
        if (isContacts) {
            return checkContacts(context, permissions);
        }

        return appOpsChecker.checkPermissionsAndOps(context, permissions);
    }

    private boolean checkContacts(Context context, List<String> permissions) {

        com.cmcm.permission.sdk.permissioncheck.PermissionChecker checker = VendorPermissionChecker.getInstance().getChecker(context);
        // Each vendor rule applies only when a vendor checker is available; otherwise the app-op
        // path below decides.
        if (Build.BRAND.toLowerCase().contains("vivo") && checker != null) {
            return allGrantedBy(permissions, checker);
        }

        if (Build.MODEL.contains("M2 E") && checker != null) {
            return allGrantedBy(permissions, checker);
        }

        if (Build.MODEL.contains("Redmi Note 5A") && checker != null) {
            return allGrantedBy(permissions, checker);
        }
        return appOpsChecker.checkPermissionsAndOps(context, permissions);
    }

    private boolean checkCamera(Context context, List<String> permissions) {
        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
            com.cmcm.permission.sdk.permissioncheck.PermissionChecker checker = VendorPermissionChecker.getInstance().getChecker(context);
            if (checker != null) {
                // 29 is the code toOpCode gives CAMERA, so this reads the vendor camera status.
                return checker.getPermissionStatus(29) == AppOpsManager.MODE_ALLOWED;
            }
        }

        // Meizu devices use the secondary checker rather than a vendor op.
        if (Build.BRAND.toLowerCase().contains("meizu")) {
            return secondaryChecker.hasPermissions(context, permissions);
        }

        if (Build.MODEL.contains("vivo Y75s") || Build.MODEL.contains("OPPO R9s Plus")) {
            com.cmcm.permission.sdk.permissioncheck.PermissionChecker checker = VendorPermissionChecker.getInstance().getChecker(context);
            if (checker != null) {
                return checker.getPermissionStatus(29) == AppOpsManager.MODE_ALLOWED;
            }
        }

        return appOpsChecker.checkPermissionsAndOps(context, permissions);
    }


    /**
     * Same early-stop rule as checkWithChecker, but with a checker supplied by the caller; unknown
     * permissions map to -1 and are still queried.
     */
    private boolean allGrantedBy(List<String> permissions, com.cmcm.permission.sdk.permissioncheck.PermissionChecker checker) {
        boolean allGranted = true;
        for (String permission : permissions) {
            int op = VendorPermissionChecker.getInstance().toOpCode(permission);
            allGranted = allGranted && (checker.getPermissionStatus(op) == AppOpsManager.MODE_ALLOWED);
            if (!allGranted) {
                break;
            }
        }
        return allGranted;
    }

    /**
     * The loop has no break, but && skips the remaining status calls once a permission fails, so
     * the result matches an early exit.
     */
    private boolean allGrantedInContext(List<String> permissions, Context context) {
        com.cmcm.permission.sdk.permissioncheck.PermissionChecker checker = VendorPermissionChecker.getInstance().getChecker(context);

        boolean allGranted = true;
        for (String permission : permissions) {
            // 存储权限走系统的权限与AppOps检查，其余走厂商检查
            if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                List<String> external = new ArrayList<>();
                external.add(permission);
                allGranted = allGranted && appOpsChecker.checkPermissionsAndOps(context, external);
            } else {
                allGranted = allGranted && (checker.getPermissionStatus(VendorPermissionChecker.getInstance().toOpCode(permission)) == AppOpsManager.MODE_ALLOWED);
            }
        }
        return allGranted;
    }

    /**
     * Null or empty lists count as neither audio nor camera.
     */
    private boolean hasAudioOrCamera(List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return false;
        }

        return permissions.contains(Manifest.permission.RECORD_AUDIO) || permissions.contains(Manifest.permission.CAMERA);
    }

    @Override
    public boolean hasPermissions(Context c, String... permissions) {
        return false;
    }
}
