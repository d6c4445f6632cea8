package com.cmcm.runtimepermission.sdk.manage;

import android.content.Intent;

import com.cmcm.runtimepermission.sdk.request.PageRequest;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

/**
 * 打开"显示在其他应用上层"(悬浮窗)的设置页面
 */
public class ManageRequest extends PageRequest {

    ManageRequest(PermissionTarget target, Intent page) {
        super(target, page);
    }
}
