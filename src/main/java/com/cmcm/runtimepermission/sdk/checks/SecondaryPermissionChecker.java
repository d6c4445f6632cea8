package com.cmcm.runtimepermission.sdk.checks;

import android.Manifest;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * 用实际访问(PermissionProbe)检查权限, 用于系统报告与实际不符的机型。
 * 没有探测方式的权限视为可用; 探测返回 false 或抛出异常时视为不可用。
 */
final class SecondaryPermissionChecker implements PermissionChecker {

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return hasPermissions(context, Arrays.asList(permissions));
    }

    @Override
    public boolean hasPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            PermissionProbe probe = probeFor(context, permission);
            if (probe == null) {
                continue;
            }
            try {
                if (!probe.check()) {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    private static PermissionProbe probeFor(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return new CalendarCheck(context);
            case Manifest.permission.READ_CONTACTS:
                return new ContactsPhoneCheck(context);
            case Manifest.permission.WRITE_CONTACTS:
                return new ContactsWriteCheck(context.getContentResolver());
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return new NetworkLocationCheck(context);
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return new GpsLocationCheck(context);
            case Manifest.permission.RECORD_AUDIO:
                return new MicrophoneCheck(context);
            case Manifest.permission.READ_PHONE_STATE:
                return new TelephonyCheck(context);
            case Manifest.permission.READ_CALL_LOG:
                return new CallLogReadCheck(context);
            case Manifest.permission.WRITE_CALL_LOG:
                return new CallLogWriteCheck(context);
            case Manifest.permission.BODY_SENSORS:
                return new SensorCheck(context);
            case Manifest.permission.READ_SMS:
                return new SmsCheck(context);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return new ExternalStorageCheck();
            default:
                return null;
        }
    }
}
