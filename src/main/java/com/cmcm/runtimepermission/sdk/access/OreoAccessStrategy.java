package com.cmcm.runtimepermission.sdk.access;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cmcm.runtimepermission.sdk.PermissionRequestBuilder;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

/**
 * API 26 起每个应用单独授权安装未知应用, 直接打开本应用的授权页
 */
public class OreoAccessStrategy implements PermissionRequestBuilder.AccessRequestFactory {

    @Override
    public AccessRequest create(PermissionTarget permissionTarget) {
        Intent page = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.fromParts("package", permissionTarget.getContext().getPackageName(), null));
        return new AccessRequest(permissionTarget, page);
    }
}
