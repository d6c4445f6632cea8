/*
 * Probes phone-state access: devices without telephony pass. Otherwise the probe fails only when a
 * phone radio is present yet both the device id and the subscriber id come back empty.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/***
 * 获取手机状态
 */
class TelephonyCheck implements PermissionProbe {
    private Context context;

    TelephonyCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // 没有通话功能，对这个权限检测结果可视为true
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Example: PHONE_TYPE_NONE passes even when both ids are empty.
        int type = tm.getPhoneType();

        return !(type != TelephonyManager.PHONE_TYPE_NONE && TextUtils.isEmpty(tm.getDeviceId()) && TextUtils.isEmpty(tm.getSubscriberId()));
    }
}
