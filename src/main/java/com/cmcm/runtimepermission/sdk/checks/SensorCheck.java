/*
 * Probes heart-rate sensor access by registering and at once unregistering a no-op listener on the
 * default heart-rate sensor.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/***
 * 获取心率权限检测
 */
class SensorCheck implements PermissionProbe {
    private Context context;

    SensorCheck(Context context) {
        this.context = context;
    }

    /**
     * Static and stateless, so one instance serves every probe and can be unregistered by the same
     * reference.
     */
    private static final SensorEventListener listener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
        }
    };

    @Override
    public boolean check() throws Throwable {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Any Throwable falls back to the heart-rate feature flag, so devices without that feature
        // pass.
        try {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.unregisterListener(listener, sensor);
            // Success only means registration did not throw; the return value of registerListener
            // is not examined.
            return true;
        } catch (Throwable e) {
            // 没有传感器硬件的话，这个权限判定为true
            return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE);
        }
    }
}
