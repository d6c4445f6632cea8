package com.cmcm.permission.sdk.dangerouspermissions.util;

import com.cmcm.permission.accessibility.fix.PermissionFixSession.FixCallback;

/**
 * Holds one process-wide callback. Setting a new one replaces the old one, and null clears it.
 */
public class CallbackHolder {
    private static FixCallback callback;

    protected CallbackHolder() {
    }

    public static FixCallback getCallback() {
        return callback;
    }

    public static void setCallback(FixCallback callback) {
        CallbackHolder.callback = callback;
    }
}
