package com.cmcm.runtimepermission.sdk.request;

import com.cmcm.common.utils.MainThreadHandler;
import com.cmcm.runtimepermission.sdk.ResultListener;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次运行时权限申请。start() 只向系统申请还缺少的权限; 回答之后重新检查:
 * 全部授予时 onGranted 收到全部申请的权限, 否则 onDenied 收到全部申请的权限 (由接收方再逐个检查)。
 * 回调都在主线程。
 */
public class RequestResult {

    private final PermissionTarget target;
    private final List<String> permissions;
    private ResultListener<List<String>> deniedListener;
    private ResultListener<List<String>> grantedListener;

    RequestResult(PermissionTarget target, String[] permissions) {
        this.target = target;
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public RequestResult onDenied(ResultListener<List<String>> listener) {
        this.deniedListener = listener;
        return this;
    }

    public RequestResult onGranted(ResultListener<List<String>> listener) {
        this.grantedListener = listener;
        return this;
    }

    public void start() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            MainThreadHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    report();
                }
            });
            return;
        }
        PermissionRequestActivity.requestPermissions(target.getContext(),
                missing.toArray(new String[0]), new PermissionRequestActivity.Listener() {
                    @Override
                    public void onReturn() {
                        report();
                    }
                });
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!target.hasPermission(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void report() {
        if (missing().isEmpty()) {
            if (grantedListener != null) {
                grantedListener.accept(permissions);
            }
        } else if (deniedListener != null) {
            deniedListener.accept(permissions);
        }
    }
}
