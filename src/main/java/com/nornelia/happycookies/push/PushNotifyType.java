package com.nornelia.happycookies.push;

/**
 * 推送点击方式
 */
public enum  PushNotifyType {
    /**
     * 未知的点击方式
     */
    unknown,
    /**
     * 点击后，不拉起应用图标显示
     */
    clickNotifyOnClose,
    /**
     * 点击后，拉起应用图标
     */
    clickNotifyOnRun;
}
