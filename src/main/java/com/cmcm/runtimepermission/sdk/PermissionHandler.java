/*
 * Generic hook that receives caller input plus a decision object offering proceed or cancel.
 */
package com.cmcm.runtimepermission.sdk;

import android.content.Context;

public interface PermissionHandler<T> {
    void handle(Context context, T inputByCaller, RequestDecision decision);
}
