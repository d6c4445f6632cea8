package com.cmcm.permission.sdk.accessibilityopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;
import com.cmcm.permission.sdk.util.AccessibilityIntentUtils;
import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;

/**
 * 打开辅助功能设置并等待用户开启本应用的服务: 每秒检查一次, 开启后回调 onResult(true),
 * 120 秒仍未开启或无法打开设置时回调 onResult(false)。
 */
public class AccessibilityFacadeActivity extends Activity {

    public interface ResultCallback {
        void onResult(boolean success);
    }

    private static final String TAG = "AccessibilityFacade";
    private static final String EXTRA_SHOW_GUIDE = "show_guide";
    private static final String EXTRA_SCENE = "scene";
    private static final long CHECK_INTERVAL_MS = 1000;
    private static final long TIMEOUT_MS = 120 * 1000;
    /**
     * 辅助功能设置页对应的规则类型
     */
    private static final int ACCESSIBILITY_RULE_TYPE = 12;

    private static ResultCallback pendingCallback;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResultCallback callback;
    private long deadline;
    private GuideTipsView tipsView;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (DeviceUtil.isAccessibilityServiceEnabled(AccessibilityFacadeActivity.this)) {
                report(true);
            } else if (System.currentTimeMillis() >= deadline) {
                report(false);
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    /**
     * @param showGuide 在设置页上方显示开启步骤
     * @param scene     发起的场景, 只用于日志
     */
    public static void startAccessibilitySetting(Context context, boolean showGuide,
                                                 ResultCallback callback, String scene) {
        if (DeviceUtil.isAccessibilityServiceEnabled(context)) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, AccessibilityFacadeActivity.class);
        intent.putExtra(EXTRA_SHOW_GUIDE, showGuide);
        intent.putExtra(EXTRA_SCENE, scene);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        Logger.debug(TAG, "open accessibility settings, scene = " + getIntent().getStringExtra(EXTRA_SCENE));
        Intent settings = AccessibilityIntentUtils.useSystemSettings()
                ? new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS)
                : AccessibilityIntentUtils.getSettingsIntent(this);
        try {
            startActivity(settings);
        } catch (Exception e) {
            Logger.error(TAG, "cannot open accessibility settings: " + e);
            report(false);
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_SHOW_GUIDE, false)) {
            showGuide();
        }
        deadline = System.currentTimeMillis() + TIMEOUT_MS;
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    private void showGuide() {
        PermissionRuleBean rule = new PermissionRuleBean();
        rule.setType(ACCESSIBILITY_RULE_TYPE);
        tipsView = new GuideTipsView(getApplicationContext(), rule);
        if (!PermissionHelper.isDelegateGranted(this) || !tipsView.showFloating()) {
            Toast.makeText(getApplicationContext(), tipsView.getTipsText(), Toast.LENGTH_LONG).show();
        }
    }

    private void report(boolean success) {
        handler.removeCallbacks(check);
        if (tipsView != null) {
            tipsView.dismissFloating();
            tipsView = null;
        }
        ResultCallback cb = callback;
        callback = null;
        finish();
        if (cb != null) {
            cb.onResult(success);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(check);
        if (callback != null) {
            ResultCallback cb = callback;
            callback = null;
            cb.onResult(false);
        }
    }
}
