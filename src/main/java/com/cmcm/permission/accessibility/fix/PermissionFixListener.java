package com.cmcm.permission.accessibility.fix;

/**
 * Progress callbacks; total is passed with each fixed or failed item.
 */
public interface PermissionFixListener {
    public void onFixStart();

    public void onItemFixed(PermissionTypeState state, int total);

    public void onFixEnd();

    public void onItemFailed(PermissionTypeState state, int total);
}
