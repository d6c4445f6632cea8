package com.cmcm.runtimepermission.sdk.request;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.cmcm.runtimepermission.sdk.PermissionRequest;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

import java.util.LinkedHashSet;
import java.util.Set;

public class RequestBuilderImpl {

    private final PermissionTarget target;

    public RequestBuilderImpl(PermissionTarget target) {
        this.target = target;
    }

    public RequestResult requestPermissions(String... permissions) {
        return new RequestResult(target, permissions);
    }

    /**
     * 各组合并去重后申请
     */
    public RequestResult requestPermissionGroups(String[]... groups) {
        Set<String> all = new LinkedHashSet<>();
        for (String[] group : groups) {
            if (group != null) {
                for (String permission : group) {
                    all.add(permission);
                }
            }
        }
        return new RequestResult(target, all.toArray(new String[0]));
    }

    /**
     * 打开本应用的系统设置页面 (应用详情, 可在其中开启权限)
     */
    public PermissionRequest createRequest() {
        Intent page = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", target.getContext().getPackageName(), null));
        return new PageRequest(target, page);
    }
}
