package com.cmcm.permission.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.cmcm.permission.accessibility.fix.AccessibilityEventDispatcher;

/**
 * 本应用的辅助功能服务: 连接后登记到 AccessibilityEventDispatcher, 把窗口事件交给自动修复流程
 */
public class PermissionAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityEventDispatcher.getInstance().setService(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityEventDispatcher.getInstance().dispatchEvent(this, event);
    }

    @Override
    public void onInterrupt() {
        // 系统打断反馈时没有正在播报的内容需要停止; 修复流程由事件驱动, 不受影响
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (AccessibilityEventDispatcher.getInstance().getService() == this) {
            AccessibilityEventDispatcher.getInstance().setService(null);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (AccessibilityEventDispatcher.getInstance().getService() == this) {
            AccessibilityEventDispatcher.getInstance().setService(null);
        }
        super.onDestroy();
    }
}
