package com.cmcm.permission.sdk.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cmcm.permission.accessibility.PermissionAccessibilityService;
import com.cmcm.permission.accessibility.ServiceWindow;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.wrapper.HostConfig;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What each rule step reports: a switch already on is left alone; a page without the row fails. */
@RunWith(RobolectricTestRunner.class)
public class FixStepResultsTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    private static final String LISTENERS = "enabled_notification_listeners";

    private Application app;
    private PermissionAccessibilityService service;
    private PermissionFixMgr fixMgr;
    private final List<String> calls = new ArrayList<>();
    private final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostConfig.install(app);
        service = ServiceWindow.connect(app);
        fixMgr = new PermissionFixMgr(app, HostConfig.rules(2));
        fixMgr.fixPermissions(new PermissionFixMgr.OnPermissionFixedCallBack() {
            @Override
            public void onActionExecute(int actionId) {
                calls.add("action " + actionId);
            }

            @Override
            public void onFixFinished(boolean success) {
                calls.add("finished " + success);
            }

            @Override
            public void onSinglePermissionFixStart(PermissionRuleBean rule) {
            }

            @Override
            public void onSinglePermissionFixed(PermissionRuleBean rule, boolean success, int code) {
                calls.add("fixed " + success + " " + code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void event(AccessibilityNodeInfo root) {
        shadowOf(service).setRootInActiveWindow(root);
        fixMgr.onAccessibilityEvent(service, AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void switchAlreadyOnIsNotClickedAndTheStepSucceeds() {
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, app.getPackageName() + "/x");
        AccessibilityNodeInfo root = ServiceWindow.node("android.widget.ListView", null, actions, "list");
        shadowOf(root).addChild(ServiceWindow.row("Happy Cookies", true, actions, () -> { }));

        event(root);

        assertEquals(Arrays.asList(), actions);
        assertEquals(Arrays.asList("action 1", "fixed true 1", "finished true"), calls);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void pageWithoutTheRowTimesOutGoesBackAndFails() {
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, "");
        event(ServiceWindow.node("android.widget.FrameLayout", null, actions, "root"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        assertEquals(Arrays.asList("fixed false 0", "finished false"), calls);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }
}
