package com.cmcm.permission.accessibility.fix;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Receives each event the dispatcher forwards while set as its listener; service may be null.
 */
public interface AccessibilityEventListener {

    void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event);
}
