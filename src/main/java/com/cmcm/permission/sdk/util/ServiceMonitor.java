package com.cmcm.permission.sdk.util;

import com.cmcm.permission.accessibility.fix.AccessibilityEventDispatcher;

/**
 * 权限辅助功能服务的连接状态
 */
public class ServiceMonitor {

    private static final ServiceMonitor sInstance = new ServiceMonitor();

    public static ServiceMonitor getInstance() {
        return sInstance;
    }

    public State getCurrentState() {
        return new State(AccessibilityEventDispatcher.getInstance().getService() != null);
    }

    public static class State {
        private final boolean ready;

        State(boolean ready) {
            this.ready = ready;
        }

        /**
         * 服务已连接, 可以处理辅助功能事件
         */
        public boolean isReady() {
            return ready;
        }
    }
}
