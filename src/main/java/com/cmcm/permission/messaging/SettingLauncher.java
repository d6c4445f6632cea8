/*
 * Singleton sender that carries requests to reopen the internal accessibility setting screen onto
 * the thread that first created it. openInternalSetting wraps an AccessibilityInternalSetting in a
 * Bundle, and the handler unpacks it under the same key and passes it, with the stored Context, to
 * AccessibilityController.startWithSetting. sendEnabled and sendRefresh post their own message
 * types through the same handler, which acts only on MSG_START_INTERNAL_SETTING.
 */
package com.cmcm.permission.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcm.permission.accessibility.AccessibilityController;
import com.cmcm.permission.sdk.modle.AccessibilityInternalSetting;

/**
 * 用于发送重新开启系统设置消息
 */
public class SettingLauncher extends HandlerSender {
	private static SettingLauncher instance = null;
    private boolean enabled = false;
    private Context context = null;

    public static final int MSG_START_INTERNAL_SETTING = 1;
    public static final int MSG_SET_ENABLED = 2;
    public static final int MSG_REFRESH = 3;

    private static final String ACTION_START_INTERNAL_SETTING = "action_start_internal_setting";
    private static final String ACTION_START_PERMISSION_LIST = "action_start_permission_list";


    private SettingLauncher(final Context context) {
        this.context = context;
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // the first getInstance call must happen on a thread that has a Looper, or construction
        // throws.
        handler = new Handler() {
            @Override
            public void handleMessage(final android.os.Message msg) {
                if (msg.what == MSG_START_INTERNAL_SETTING) {
                    final AccessibilityInternalSetting uiSetting =  msg.getData().getParcelable( ACTION_START_INTERNAL_SETTING );
                    AccessibilityController.getInstance(SettingLauncher.this.context)
                            .startWithSetting(SettingLauncher.this.context, uiSetting );
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * The Context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized SettingLauncher getInstance(final Context context) {
        if (SettingLauncher.instance == null) {
        	SettingLauncher.instance = new SettingLauncher(context);
        }
        return SettingLauncher.instance;

    }
    /**
     * 发送开关状态消息
     * @param enabled
     */
    public void sendEnabled(final boolean enabled ) {
        // The flag travels in arg1: true becomes 1 and false becomes 0.
        send( MSG_SET_ENABLED, enabled ? 1 : 0 );
    }

    /**
     * 发送重新开启系统设置的消息
     *
     */
    public void openInternalSetting( final AccessibilityInternalSetting uiSetting ) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ACTION_START_INTERNAL_SETTING, uiSetting);
        send( MSG_START_INTERNAL_SETTING, bundle );
    }

    /**
     * 发送刷新消息
     */
    public void sendRefresh() {
        send( MSG_REFRESH, 0 );
    }
}
