package com.cmcm.permission.sdk.semiautomatic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.sdk.semiautomatic.controller.GuideController;
import com.cmcm.permission.sdk.semiautomatic.controller.ManualFixController;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;
import com.cmcm.wrapper.PermissionRequestManager;

/**
 * 宿主应用的权限修复页面 (CMPermissionConfig 的 activityView) 所在的页面。
 * 视图通过 IActionController 开始修复: 自动修复 (辅助功能) 或逐项手动引导,
 * 结果 (1 成功, 2 失败, 3 取消) 回报给 PermissionRequestManager 最近一次请求的回调。
 */
public class PermissionFixControlActivity extends Activity
        implements IActionController, PermissionFixSession.FixCallback {

    public static final String EXTRA_CODE = "code";

    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;
    private static final int RESULT_CANCEL = 3;

    private IPermissionView permissionView;
    private GuideController controller;
    private PermissionFixSession.FixCallback callback;
    private int code;
    private boolean autoMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        code = getIntent().getIntExtra(EXTRA_CODE, PermissionRequestManager.SCENE_ALL);
        callback = PermissionRequestManager.getInstance().getCallback();
        CMPermissionConfig config = CMPermissionSDK.getInstance().getConfig();
        permissionView = config != null ? PermissionViewFactory.create(config.getActivityView()) : null;
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        View view = permissionView != null ? permissionView.onCreateView(root, this, this, true) : null;
        if (view == null) {
            // 没有宿主视图时直接开始自动修复
            start(true);
            return;
        }
        root.addView(view);
        permissionView.onAttachedToWindow(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void start(boolean isAutoMode) {
        autoMode = isAutoMode;
        if (controller != null) {
            controller.stop();
        }
        controller = new ManualFixController(code, isAutoMode
                ? ManualFixController.Mode.TYPE_VIEW : ManualFixController.Mode.TYPE_ACTIVITY);
        controller.init(this, permissionView);
        controller.setCallback(this);
        controller.start();
    }

    @Override
    public void cancel(boolean flag) {
        report(flag ? RESULT_CANCEL : RESULT_FAILED);
        finish();
    }

    @Override
    public boolean isAutoMode() {
        return autoMode;
    }

    @Override
    public void finishAction(boolean result) {
        report(result ? RESULT_SUCCESS : RESULT_FAILED);
        finish();
    }

    @Override
    public void onFixResult(int result) {
        report(result);
    }

    @Override
    public void onBackPressed() {
        cancel(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.stop();
            controller = null;
        }
        if (permissionView != null) {
            permissionView.onDestroy();
        }
        report(RESULT_CANCEL);
    }

    /**
     * 每个请求只回报一次
     */
    private void report(int result) {
        PermissionFixSession.FixCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onFixResult(result);
        }
    }
}
