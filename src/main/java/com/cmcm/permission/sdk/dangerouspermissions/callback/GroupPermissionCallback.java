package com.cmcm.permission.sdk.dangerouspermissions.callback;

import androidx.annotation.NonNull;

/**
 * Each outcome has a one-permission form and an array form. onRequestStart carries no data.
 */
public interface GroupPermissionCallback {
    void onPermissionGranted(@NonNull String permission);

    void onPermissionsGranted(@NonNull String[] permissions);

    void onPermissionDenied(@NonNull String permission);

    void onPermissionsDenied(@NonNull String[] permissions);

    void onPermissionRationale(@NonNull String permission);

    void onPermissionsRationale(@NonNull String[] permissions);

    void onRequestStart();
}
