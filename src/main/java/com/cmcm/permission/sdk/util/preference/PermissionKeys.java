/*
 * Constant string keys shared by callers; each value is the literal lookup key, so editing one
 * stops entries saved under the old value from being found.
 */
package com.cmcm.permission.sdk.util.preference;

public class PermissionKeys {


    public static final String FLOAT_WINDOW_PERMISSION = "float_window_permission";
    public static final String SCREEN_SHOT_PERMISSION = "screen_shot_permission";

    public static final String AUTO_START_PERMISSION = "cm_permission_auto_start";

    /**
     * 锁屏显示
     */
    public static final String SCREEN_LOCK_DISPLAY = "screen_lock_display";

    /**
     * 后台弹框权限
     */
    public static final String START_BG_ACTIVITY = "start_bg_activity";

}
