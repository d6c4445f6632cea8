package com.cmcm.permission.sdk.semiautomatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cmcm.common.permission.ShadowNoWallpaper;
import com.cmcm.permission.accessibility.PermissionAccessibilityService;
import com.cmcm.permission.accessibility.ServiceWindow;
import com.cmcm.wrapper.CMPermissionSDK;
import com.cmcm.wrapper.HostConfig;
import com.nornelia.happycookies.Await;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 4: CMPermissionSDK.request with the app's views reaches PermissionFixControlActivity, whose
 * ManualFixController fixes through the accessibility service (the view's repair button) or walks
 * the settings pages (the failure view's manual button).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNoWallpaper.class)
public class PermissionFixControlActivityTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    private static final String LISTENERS = "enabled_notification_listeners";

    private Application app;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostConfig.install(app);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, "");
    }

    private ActivityController<PermissionFixControlActivity> request() {
        assertTrue(CMPermissionSDK.getInstance().request(app, new int[]{2}, results::add));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionFixControlActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(PermissionFixControlActivity.class, start).setup();
    }

    private void turnOn() {
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, app.getPackageName() + "/x");
    }

    @Test
    public void viewStrategyFixesThroughTheAccessibilityService() {
        PermissionAccessibilityService service = ServiceWindow.connect(app);
        ActivityController<PermissionFixControlActivity> host = request();

        host.get().findViewById(com.cmcm.common.R.id.btn_to_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        List<String> actions = new ArrayList<>();
        AccessibilityNodeInfo root = ServiceWindow.node("android.widget.ListView", null, actions, "list");
        shadowOf(root).addChild(ServiceWindow.row("Happy Cookies", false, actions, this::turnOn));
        ServiceWindow.show(service, root, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("row:" + AccessibilityNodeInfo.ACTION_CLICK), actions);
        assertTrue(host.get().isFinishing());
        assertEquals(Arrays.asList(1), results);
        // after the fix it presses back until this app is in front again
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
        host.pause().stop().destroy();
    }

    @Test
    public void activityStrategyWalksTheSettingsPagesAndComesBack() throws Exception {
        ActivityController<PermissionFixControlActivity> host = request();

        host.get().start(false);
        Intent page = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, page.getAction());
        turnOn();
        Intent back = Await.until(() -> shadowOf(host.get()).getNextStartedActivity());
        assertEquals(PermissionFixControlActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(host.get().isFinishing());
        assertEquals(Arrays.asList(1), results);
        host.pause().stop().destroy();
    }
}
