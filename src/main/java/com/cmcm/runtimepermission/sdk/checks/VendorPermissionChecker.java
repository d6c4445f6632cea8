/*
 * Process-wide singleton that picks and caches one vendor permission checker by
 * Build.MANUFACTURER. It translates permission names into int op codes and checks a list of
 * permissions against that checker. ModelWorkaroundChecker gets the instance, then calls
 * getChecker together with toOpCode or allGranted.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.Locale;

class VendorPermissionChecker {

    private static VendorPermissionChecker instance;

    /**
     * Set on the first getChecker call and reused afterwards, so the Context passed then is the
     * one the shared checker was built with.
     */
    private com.cmcm.permission.sdk.permissioncheck.PermissionChecker checker;


    static VendorPermissionChecker getInstance() {
        if (instance == null) {
            synchronized (VendorPermissionChecker.class) {
                if (instance == null) {
                    instance = new VendorPermissionChecker();
                }
            }
        }
        return instance;
    }

    public com.cmcm.permission.sdk.permissioncheck.PermissionChecker getChecker(Context activity) {
        // The class lock guards creation, so concurrent first callers end up with one checker.
        synchronized (VendorPermissionChecker.class){
            if (checker != null) {
                return checker;
            }
            // Lowercased with Locale.ROOT so the match does not depend on the device locale. Tests
            // run in order and the first substring hit wins; bbk also gets the vivo checker, and
            // any other maker gets the base checker.
            String brand = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            if (brand.contains("huawei")) {
                checker = new com.cmcm.permission.sdk.permissioncheck.HuaweiPermissionChecker(activity);
            } else if (brand.contains("oppo")) {
                checker = new com.cmcm.permission.sdk.permissioncheck.OppoPermissionChecker(activity);
            } else if (brand.contains("vivo") || brand.contains("bbk")) {
                checker = new com.cmcm.permission.sdk.permissioncheck.VivoPermissionChecker(activity);
            } else if (brand.contains("xiaomi")) {
                checker = new com.cmcm.permission.sdk.permissioncheck.XiaomiPermissionChecker(activity);
            } else if (brand.contains("meizu")) {
                checker = new com.cmcm.permission.sdk.permissioncheck.MeizuPermissionChecker(activity);
            } else {
                checker = new com.cmcm.permission.sdk.permissioncheck.PermissionChecker(activity);
            }
        }
        return checker;
    }

    /**
     * Unlisted permissions return -1, which callers pass to getPermissionStatus unchanged; for
     * example, CAMERA gives 29 and RECORD_AUDIO gives 30.
     */
    public int toOpCode(String permission) {
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                return 1;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return 2;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return 3;
            case Manifest.permission.ANSWER_PHONE_CALLS:
                return 41;
            case Manifest.permission.CALL_PHONE:
                return 10;
            case Manifest.permission.READ_CALL_LOG:
                return 11;
            case Manifest.permission.WRITE_CALL_LOG:
                return 12;
            case Manifest.permission.READ_CONTACTS:
                return 21;
            case Manifest.permission.WRITE_CONTACTS:
                return 22;
            case Manifest.permission.CAMERA:
                return 29;
            case Manifest.permission.RECORD_AUDIO:
                return 30;
            default:
                break;
        }
        return -1;
    }

    /**
     * 检查权限列表是否全部授予（一个为被授予即告诉所有的都没有开启权限）
     *
     * @param strings        权限列表
     * @param activity
     * @return 都授予返回true， 一个没有授予返回false
     */
    public boolean allGranted(List<String> strings, Context activity) {
        // Null or empty returns false, the opposite of the empty-list result in
        // ModelWorkaroundChecker.allGrantedBy.
        if (strings == null || strings.isEmpty()) return false;
        boolean allGranted = true;
        for (String permission : strings) {
            int op = toOpCode(permission);
            allGranted = allGranted && (getInstance().getChecker(activity).getPermissionStatus(op) == AppOpsManager.MODE_ALLOWED);
            if (!allGranted) {
                break;
            }
        }
        return allGranted;
    }

}
