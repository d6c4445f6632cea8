package com.cmcm.runtimepermission.sdk.target;

import android.content.Context;
import android.content.Intent;

/**
 * 发起权限请求的一方 (Context 或 Fragment)
 */
public interface PermissionTarget {

    Context getContext();

    /**
     * API 23 以下总为 true
     */
    boolean hasPermission(String permission);

    void startActivity(Intent intent);
}
