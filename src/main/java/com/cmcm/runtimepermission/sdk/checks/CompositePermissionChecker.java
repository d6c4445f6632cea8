/*
 * Reports permissions as held only when both the secondary checker and the app-op checker agree.
 * The app-op checker is skipped once the secondary one says no. Both checkers are shared static
 * instances.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.Context;

import java.util.List;

public final class CompositePermissionChecker implements PermissionChecker{

    private static final PermissionChecker appOpsChecker = new AppOpsChecker();
    private static final PermissionChecker secondaryChecker = new SecondaryPermissionChecker();

    @Override
    public boolean hasPermissions(Context context, String... permissions) {
        return secondaryChecker.hasPermissions(context, permissions) && appOpsChecker.hasPermissions(context, permissions);
    }

    @Override
    public boolean hasPermissions(Context context, List<String> permissions) {
        return secondaryChecker.hasPermissions(context, permissions) && appOpsChecker.hasPermissions(context, permissions);
    }
}
