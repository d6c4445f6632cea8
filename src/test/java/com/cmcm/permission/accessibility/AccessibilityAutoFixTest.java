package com.cmcm.permission.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.ui.PermissionGuideManager;
import com.cmcm.wrapper.HostConfig;
import com.cmcm.wrapper.PermissionRequestManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 2: with this app's accessibility service bound, a fix request runs the float-window rule of
 * highfrequency/902.json on the events the service is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityAutoFixTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    @Test
    public void boundServiceFindsScrollsChecksClicksAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        HostConfig.install(app);
        ShadowSettings.setCanDrawOverlays(false);
        PermissionRequestManager.getInstance().requestPermissions(new int[]{1}, result -> { }, app, false);
        PermissionAccessibilityService service = ServiceWindow.connect(app);

        final List<String> calls = new ArrayList<>();
        PermissionGuideManager.getInstance(app).requestFix(new PermissionFixMgr.OnPermissionFixedCallBack() {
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
                calls.add("start " + rule.getType());
            }

            @Override
            public void onSinglePermissionFixed(PermissionRuleBean rule, boolean success, int code) {
                calls.add("fixed " + rule.getType() + " " + success + " " + code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())) {
                page = i;
            }
        }
        assertNotNull(page);
        assertEquals("package:com.nornelia.happycookies", page.getDataString());

        List<String> actions = new ArrayList<>();
        AccessibilityNodeInfo root = ServiceWindow.node("android.widget.FrameLayout", null, actions, "root");
        AccessibilityNodeInfo list = ServiceWindow.node("android.widget.ListView", null, actions, "list");
        list.setScrollable(true);
        shadowOf(root).addChild(list);
        ServiceWindow.show(service, root, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

        shadowOf(list).addChild(ServiceWindow.row("允许显示在其他应用的上层", false, actions,
                () -> ShadowSettings.setCanDrawOverlays(true)));
        ServiceWindow.show(service, root, AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("list:" + AccessibilityNodeInfo.ACTION_SCROLL_FORWARD,
                "row:" + AccessibilityNodeInfo.ACTION_CLICK), actions);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        assertEquals(Arrays.asList("start 1", "action 1", "fixed 1 true 1", "finished true"), calls);
    }
}
