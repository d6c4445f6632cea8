/*
 * Keeps a table from scene ids to arrays of permission-type ids, filled once in the static
 * initializer. It also maps some of those type ids to string resources. Callers look up a scene's
 * array with getPermissionsBySceneId.
 */
package com.cmcm.common.permission;

import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.StringRes;

import com.cmcm.common.R;

import java.util.Arrays;

@Keep
public class PermissionUtils {
    public static final int SCENE_ALARM = 2;      //闹钟
    public static final int SCENE_SPLASH = 1;   // 引导页
    public static final int SCENE_CALLER_SHOW = 3;   // Caller Show
    public static final int SCENE_STORAGE = 4;   // 保存功能

    // 场景 id -> 该场景需要的权限类型 id
    private static final SparseArray<int[]> mPermissions = new SparseArray<>();

    static {
        mPermissions.put(SCENE_ALARM, new int[]{3, 100, 1});

        // Base list of 11 ids for the caller-show scene; the version checks below may extend it.
        int[] commonPermission = new int[]{1, 3, 100, 32, 10002, 10003, 10004, 10001, 31, 10005, 2};
        // Both checks run, so on P and above the array grows to 13 and ends with 10008 then 10006.
        // On O alone it ends with 10006 at length 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                commonPermission = Arrays.copyOf(commonPermission, commonPermission.length + 1);
                commonPermission[commonPermission.length - 1] = 10008;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                commonPermission = Arrays.copyOf(commonPermission, commonPermission.length + 1);
                commonPermission[commonPermission.length - 1] = 10006;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mPermissions.put(SCENE_CALLER_SHOW, commonPermission);

        mPermissions.put(SCENE_SPLASH, new int[] {10003, 10004, 10002});

        mPermissions.put(SCENE_STORAGE, new int[] {10003, 10004});
    }

    /**
     * Returns -1 for any id not listed in the switch, which covers several ids used in the scene
     * table, such as 10003.
     */
    @StringRes
    public static int getPermissionNameById(int permissionById) {

        switch (permissionById) {
            case 1:
                return R.string.permission_float_window;
            case 100:
                return R.string.permission_background_start;
            case 3:
                return R.string.permission_auto_start;
            case 10:
                return R.string.permission_allow_notification;
            case 32:
                return R.string.permission_lock_screen;
            case 2:
                return R.string.permission_listen_notification;
            case 31:
                return R.string.permission_write_settings;
            default:
                return -1;

        }

    }

    /**
     * Returns null for a scene id that was never put. Otherwise it returns the stored array
     * itself, so writing to it changes the table for every later caller.
     */
    public static int[] getPermissionsBySceneId(int id) {
        return mPermissions.get(id);
    }
}
