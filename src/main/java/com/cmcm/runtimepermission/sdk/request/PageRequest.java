package com.cmcm.runtimepermission.sdk.request;

import com.cmcm.runtimepermission.sdk.PermissionRequest;
import com.cmcm.runtimepermission.sdk.target.PermissionTarget;

import android.content.Intent;

/**
 * 打开一个设置页面, 用户返回时回调 onComplete (之后由调用方重新检查权限)
 */
public class PageRequest implements PermissionRequest {

    private final PermissionTarget target;
    private final Intent page;
    private ActionCallback callback;

    protected PageRequest(PermissionTarget target, Intent page) {
        this.target = target;
        this.page = page;
    }

    @Override
    public PermissionRequest withCallback(ActionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void start() {
        PermissionRequestActivity.openPage(target.getContext(), page,
                new PermissionRequestActivity.Listener() {
                    @Override
                    public void onReturn() {
                        onSuccess();
                    }
                });
    }

    /**
     * 页面已返回
     */
    @Deprecated
    @Override
    public void onSuccess() {
        onResult(0);
    }

    /**
     * 页面返回, 通知回调; recursCount 为已重试的次数, 不影响通知
     */
    @Deprecated
    @Override
    public void onResult(int recursCount) {
        ActionCallback cb = callback;
        if (cb != null) {
            cb.onComplete();
        }
    }

    /**
     * 放弃这次请求, 页面返回时不再通知
     */
    @Deprecated
    @Override
    public void cancel() {
        callback = null;
    }
}
