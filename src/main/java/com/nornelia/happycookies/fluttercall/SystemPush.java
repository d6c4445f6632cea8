/*
 * Relays push notification clicks to the Flutter side as systemPushNotify calls carrying the
 * PushNotifyType ordinal and the message extras. Until systemPushInit is called, notifications are
 * held back instead of sent.
 */
package com.nornelia.happycookies.fluttercall;

import android.util.Log;

import com.nornelia.happycookies.push.PushCallback;
import com.nornelia.happycookies.push.PushNotifyType;

import java.util.Map;

/**
 * 系统推送数据通知接口
 */
public class SystemPush implements NativeCallTarget, PushCallback {

    private final String TAG = SystemPush.class.getName();

    private Boolean isInit = false;
    private MethodArgs cache;

    private void sendNotify(PushNotifyType handler, Map<Object, Object> values) {
        Log.d(TAG, "sendNotify: ");
        // The ordinal is sent, so reordering PushNotifyType changes the values the remote side
        // receives.
        NativeCallManager.getInstance().invokeRemote("systemPushNotify", null, handler.ordinal(), values);
    }

    @Override
    public void notifySystemPush(PushNotifyType type, Map<Object, Object> values) {
        Log.d(TAG, "notifySystemPush: ");
        if (!isInit) {
            // Only one notification is held; a second one before init replaces the first.
            this.cache = new MethodArgs(type, values);
            return;
        }
        sendNotify(type, values);
    }

    /**
     * 初始化通知
     */
    public void systemPushInit() {
        Log.d(TAG, "systemPushInit:");
        isInit = true;
        if (cache != null) {
            //APP 启动后，重新发送推送。
            notifySystemPush(cache.handler, cache.values);
            cache = null;
        }
    }

}
