package com.cmcm.keepalive;

/**
 * 保活入口, 即 {@link KeepAliveHelper#startKeepAlive(KeepAliveConfig)}
 */
public class KeepAliveManager {

    public static int startKeepAlive(KeepAliveConfig config) {
        return KeepAliveHelper.startKeepAlive(config);
    }
}
