/*
 * Treats external storage as readable only when its root exists, is readable, reports a positive
 * last-modified time and can be listed. list() returns null on an I/O error or for a
 * non-directory.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.os.Environment;

import java.io.File;

/***
 * 外部存储器设备读取检测
 */
class ExternalStorageCheck implements PermissionProbe {

    @Override
    public boolean check() throws Throwable {
        boolean mediaMounted = false;

        File extStorageDirectory = Environment.getExternalStorageDirectory();
        if (extStorageDirectory.exists() && extStorageDirectory.canRead()) {

            long lastChanged = extStorageDirectory.lastModified();
            String[] files = extStorageDirectory.list();

            if (lastChanged > 0 && files != null)
                mediaMounted = true;
        }
        return mediaMounted;
    }

}
