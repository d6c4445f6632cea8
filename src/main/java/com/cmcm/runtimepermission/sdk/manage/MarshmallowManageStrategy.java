package com.cmcm.runtimepermission.sdk.manage;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cmcm.runtimepermission.sdk.PermissionRequestBuilder;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

/**
 * API 23 起悬浮窗需要单独授权, 打开本应用的授权页
 */
public class MarshmallowManageStrategy implements PermissionRequestBuilder.ManageRequestFactory {

    @Override
    public ManageRequest create(PermissionTarget permissionTarget) {
        Intent page = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.fromParts("package", permissionTarget.getContext().getPackageName(), null));
        return new ManageRequest(permissionTarget, page);
    }
}
