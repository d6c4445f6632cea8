package com.cmcm.runtimepermission.sdk.manage;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cmcm.runtimepermission.sdk.PermissionRequestBuilder;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

/**
 * API 23 以前没有单独的悬浮窗授权页, 打开本应用的详情页
 */
public class LegacyManageStrategy implements PermissionRequestBuilder.ManageRequestFactory {

    @Override
    public ManageRequest create(PermissionTarget permissionTarget) {
        Intent page = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", permissionTarget.getContext().getPackageName(), null));
        return new ManageRequest(permissionTarget, page);
    }
}
