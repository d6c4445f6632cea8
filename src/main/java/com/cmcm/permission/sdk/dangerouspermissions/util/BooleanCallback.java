package com.cmcm.permission.sdk.dangerouspermissions.util;

/**
 * The three DEFAULT constants are implicitly public static final, and all are zero.
 */
public interface BooleanCallback {
    int DEFAULT_MODE = 0;
    int DEFAULT_TYPE = 0;
    int DEFAULT_STATE = 0;

    void onChanged(boolean isActive);
}
