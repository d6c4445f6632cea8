package com.cmcm.permission.sdk.semiautomatic.guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import com.cmcm.permission.R;
import com.cmcm.permission.accessibility.PermissionAccessibilityService;
import com.cmcm.permission.accessibility.ServiceWindow;
import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.rulebean.ActionBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.wrapper.HostConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fix engine hands GuideManager the clicked node's bounds and the rule's type, so an action 20
 * that leaves the permission off shows the overlay guide under that row.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    @Test
    public void actionTwentyShowsTheOverlayGuideUnderTheClickedRow() {
        Application app = RuntimeEnvironment.getApplication();
        HostConfig.install(app);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        PermissionAccessibilityService service = ServiceWindow.connect(app);
        PermissionRuleBean listenerRule = HostConfig.rules(2).get(0);
        // the switch step as action 20, then a step that waits for the next window
        List<ActionBean> steps = listenerRule.getActionBeanList();
        steps.get(0).setActionId(20);
        ActionBean next = (ActionBean) steps.get(0).clone();
        next.setActionId(21);
        next.setNeedWaitWindow(true);
        steps.add(next);
        listenerRule.setActionBeanList(steps);
        PermissionFixMgr fixMgr = new PermissionFixMgr(app, Collections.singletonList(listenerRule));
        fixMgr.fixPermissions(new GuideManager(app));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> actions = new ArrayList<>();
        AccessibilityNodeInfo root = ServiceWindow.node("android.widget.ListView", null, actions, "list");
        AccessibilityNodeInfo row = ServiceWindow.row("Happy Cookies", false, actions, () -> { });
        row.setBoundsInScreen(new Rect(0, 300, 480, 420));
        shadowOf(root).addChild(row);
        shadowOf(service).setRootInActiveWindow(root);
        fixMgr.onAccessibilityEvent(service, AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        View guide = null;
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (window.findViewById(R.id.guide_bottom_re) != null) {
                guide = window;
            }
        }
        View bottom = guide.findViewById(R.id.guide_bottom_re);
        assertEquals(120, ((RelativeLayout.LayoutParams) bottom.getLayoutParams()).topMargin);
        fixMgr.release();
    }
}
