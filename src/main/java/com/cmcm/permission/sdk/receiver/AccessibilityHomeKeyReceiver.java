package com.cmcm.permission.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.permission.accessibility.AccessibilityController;
import com.cmcm.permission.sdk.util.Logger;

/**
 * 自动修复进行中用户按下 Home / 最近任务键或关闭屏幕时, 停止把辅助功能事件交给修复流程。
 * 只在运行时注册。
 */
public class AccessibilityHomeKeyReceiver extends BroadcastReceiver {

    private static final String TAG = "AccessibilityHomeKey";
    private static final String REASON_KEY = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";
    /**
     * 传给 AccessibilityController.stop 的停止原因: 用户离开
     */
    private static final byte REASON_USER_LEAVE = 1;

    public AccessibilityHomeKeyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean leave = false;
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(REASON_KEY);
            leave = REASON_HOME_KEY.equals(reason) || REASON_RECENT_APPS.equals(reason);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            leave = true;
        }
        if (leave) {
            Logger.debug(TAG, "stop fix on " + action);
            AccessibilityController.getInstance(context).stop(context, REASON_USER_LEAVE);
        }
    }
}
