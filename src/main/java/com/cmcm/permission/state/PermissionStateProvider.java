/*
 * Answers per-type grant state for the flow, records grant results, and says whether a final guide
 * is wanted.
 */
package com.cmcm.permission.state;

/**
 * 权限授权状态查询接口。
 */
public interface PermissionStateProvider {
    boolean get(int permissionType);

    void onPermissionResult(int permissionType, boolean granted);

    boolean needsGuide();
}
