package com.cmcm.runtimepermission.sdk.access;

import android.content.Intent;

import com.cmcm.runtimepermission.sdk.request.PageRequest;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

/**
 * 打开"安装未知应用"的设置页面
 */
public class AccessRequest extends PageRequest {

    AccessRequest(PermissionTarget target, Intent page) {
        super(target, page);
    }
}
