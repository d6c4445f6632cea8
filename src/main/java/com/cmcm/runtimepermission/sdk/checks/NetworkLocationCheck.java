/*
 * Probes network location availability: true when the enabled providers include network or the
 * device lacks network location hardware. Otherwise it is the inverse of
 * isProviderEnabled("network").
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.Context;
import android.location.LocationManager;

class NetworkLocationCheck implements PermissionProbe {
    private Context context;

    NetworkLocationCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) returns only enabled providers, so a listed network provider settles
        // the check at once.
        if (locationManager.getProviders(true).contains("network")) {
            // 有定位Location provider， 可以申请定位权限
            return true;
        }
        if (!context.getPackageManager().hasSystemFeature("android.hardware.location.network")) {
            // 没有Location provider硬件，对于这个权限可视为检测通过
            return true;
        } else {
            // 有定位硬件，但Location provider不在可用列表中，以该provider是否未启用为准
            return !locationManager.isProviderEnabled("network");
        }
    }
}
