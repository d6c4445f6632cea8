package com.cmcm.runtimepermission.sdk.access;

import android.content.Intent;
import android.provider.Settings;

import com.cmcm.runtimepermission.sdk.PermissionRequestBuilder;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

/**
 * API 26 以前"未知来源"是全局开关, 在安全设置里
 */
public class LegacyAccessStrategy implements PermissionRequestBuilder.AccessRequestFactory {

    @Override
    public AccessRequest create(PermissionTarget permissionTarget) {
        return new AccessRequest(permissionTarget, new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
