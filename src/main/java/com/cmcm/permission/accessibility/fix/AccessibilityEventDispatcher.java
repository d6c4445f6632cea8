package com.cmcm.permission.accessibility.fix;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.cmcm.permission.app.ContextHolder;

/**
 * Process-wide holder for the one event listener and the bound accessibility service; setListener
 * replaces any earlier listener.
 */
public class AccessibilityEventDispatcher {

    private static AccessibilityEventDispatcher instance = new AccessibilityEventDispatcher();
    private AccessibilityEventListener listener = null;
    private AccessibilityService service;

    public static AccessibilityEventDispatcher getInstance() {
        return instance;
    }

    public void setService(AccessibilityService service) {
        this.service = service;
    }

    /**
     * Events are dropped while no listener is set. The context holder is refreshed from the
     * service before each delivery.
     */
    public void dispatchEvent(AccessibilityService service,
                              AccessibilityEvent event) {
        if (listener == null) {
            return;
        }
        if (service != null) {
            ContextHolder
                    .getInstance()
                    .setContext(service.getApplicationContext());
        }

        listener.onAccessibilityEvent(service, event);
    }

    /**
     * Clears the current listener even if it is not the one passed in.
     */
    public void clearListener(AccessibilityEventListener eventListener) {
        listener = null;
    }

    public void setListener(AccessibilityEventListener eventListener) {
        listener = eventListener;
    }

    public AccessibilityService getService() {
        return service;
    }

}
