/*
 * Contract for checking whether the given permissions are held, taking either varargs or a list.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.Context;

import java.util.List;

public interface PermissionChecker {
    boolean hasPermissions(Context c, String... permissions);

    boolean hasPermissions(Context context, List<String> permissions);
}
