package com.cmcm.permission.accessibility;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The system's side of this app's accessibility service in tests: the user enables it, the system
 * connects it and hands it window events over a node tree.
 */
public final class ServiceWindow {

    private ServiceWindow() {
    }

    public static PermissionAccessibilityService connect(Context context) {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + PermissionAccessibilityService.class.getName());
        PermissionAccessibilityService service = Robolectric.setupService(PermissionAccessibilityService.class);
        service.onServiceConnected();
        return service;
    }

    /** A node that records each action performed on it (or a copy of it) as "name:action". */
    public static AccessibilityNodeInfo node(String className, String text, final List<String> actions,
            final String name) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setText(text);
        shadowOf(node).setOnPerformActionListener((action, arguments) -> {
            actions.add(name + ":" + action);
            return true;
        });
        return node;
    }

    /** A clickable settings row: a label and a switch, as the rules' check_node expects. */
    public static AccessibilityNodeInfo row(String label, boolean checked, final List<String> actions,
            final Runnable onClick) {
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        row.setClassName("android.widget.LinearLayout");
        row.setClickable(true);
        shadowOf(row).setOnPerformActionListener((action, arguments) -> {
            actions.add("row:" + action);
            onClick.run();
            return true;
        });
        shadowOf(row).addChild(node("android.widget.TextView", label, actions, "label"));
        AccessibilityNodeInfo toggle = node("android.widget.Switch", null, actions, "switch");
        toggle.setChecked(checked);
        shadowOf(row).addChild(toggle);
        return row;
    }

    /** Shows root as the active window and hands the service one event of that type. */
    public static void show(AccessibilityService service, AccessibilityNodeInfo root, int eventType) {
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(eventType));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
