/*
 * Receives a clicked push notification's type and extras from PushManager.
 */
package com.nornelia.happycookies.push;

import java.util.Map;

/**
 * 推送回调
 */

public interface PushCallback {

    void notifySystemPush(PushNotifyType type, Map<Object, Object> values);
}
