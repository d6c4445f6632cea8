/*
 * Keeps a stored flag telling whether the device has booted since the last shutdown. On
 * BOOT_COMPLETED it initializes the preference helper and stores cm_permission_auto_start as true;
 * on ACTION_SHUTDOWN it initializes a preference file and stores false. Any other action leaves
 * the flag as it is.
 */
package com.cmcm.permission.sdk.permissioncheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.permission.sdk.util.preference.PreferenceFile;
import com.cmcm.permission.sdk.util.preference.PreferenceHelper;

public class PermissionCheckBroadcastReceiver extends BroadcastReceiver {
    public PermissionCheckBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            PreferenceHelper.getInstance(context).initialize(context);
            PreferenceHelper.getInstance(context).putBoolean("cm_permission_auto_start", true);

        } else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {

            PreferenceFile pf = new PreferenceFile();
            pf.initialize(context);

            PreferenceHelper.getInstance(context).putBoolean("cm_permission_auto_start", false);
        }

    }
}
