/*
 * Probes GPS location availability: true when the gps or passive provider is enabled, or when the
 * device has no GPS hardware.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class GpsLocationCheck implements PermissionProbe {
    private Context context;

    GpsLocationCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean check() throws Throwable {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // getProviders(true) lists only enabled providers. Example: with neither gps nor passive
        // listed and GPS hardware present, the result is the inverse of isProviderEnabled("gps").
        if ((!providers.contains("gps")) && (!providers.contains("passive"))) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                // 没有Location provider硬件，对于这个权限可视为检测通过
                return true;
            } else {
                // 有定位硬件，但Location provider不在可用列表中，以该provider是否未启用为准
                return !locationManager.isProviderEnabled("gps");
            }
        } else {
            // 有定位Location provider， 可以申请定位权限
            return true;
        }
    }
}
