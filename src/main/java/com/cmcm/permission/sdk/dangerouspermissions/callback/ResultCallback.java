package com.cmcm.permission.sdk.dangerouspermissions.callback;

import androidx.annotation.NonNull;

/**
 * Receives either a single int outcome or the raw arrays from a permission request.
 */
public interface ResultCallback {

    void onResult(int result);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
