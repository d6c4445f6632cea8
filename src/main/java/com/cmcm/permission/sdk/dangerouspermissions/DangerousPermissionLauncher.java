/*
 * Starts the transparent permission activity from any context for the given permission names. The
 * result callback does not travel in the intent. It is stored in the static CallbackHolder before
 * startActivity, and the activity reads it in onCreate.
 */
package com.cmcm.permission.sdk.dangerouspermissions;

import android.content.Context;
import android.content.Intent;

import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.sdk.dangerouspermissions.util.CallbackHolder;

public class DangerousPermissionLauncher {

    private static DangerousPermissionLauncher instance;

    private DangerousPermissionLauncher(){

    }

    public static DangerousPermissionLauncher getInstance(){
        if(instance == null){
            synchronized (DangerousPermissionLauncher.class){
                if(instance == null){
                    instance = new DangerousPermissionLauncher();
                }
            }
        }
        return instance;
    }

    public void launch(Context context, String[] permission, PermissionFixSession.FixCallback fixCallback){
        Intent intent = new Intent(context,DangerousPermissionOpenActivity.class);
        intent.putExtra(DangerousPermissionOpenActivity.PERMISSION_EXTRA,permission);
        // NEW_TASK lets a non-activity context, such as a service or application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CallbackHolder.setCallback(fixCallback);
        context.startActivity(intent);
    }
}
