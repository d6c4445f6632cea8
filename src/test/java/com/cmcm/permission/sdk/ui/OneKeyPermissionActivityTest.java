package com.cmcm.permission.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.cmcm.common.permission.ShadowNoWallpaper;
import com.cmcm.common.utils.FloatWindowManager;
import com.cmcm.permission.R;
import com.cmcm.permission.accessibility.PermissionAccessibilityService;
import com.cmcm.permission.accessibility.ServiceWindow;
import com.cmcm.wrapper.HostConfig;
import com.cmcm.wrapper.PermissionRequestManager;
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
import java.util.Collections;
import java.util.List;

/**
 * Job 1: the one-key fix screen that a fix session starts, with the host's views from the app's
 * config, ending with the session's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNoWallpaper.class)
public class OneKeyPermissionActivityTest {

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

    /** The notification-listener request of a session, as the fix screen receives it. */
    private ActivityController<OneKeyPermissionActivity> startSession() {
        PermissionRequestManager.getInstance().requestPermissions(new int[]{2}, results::add, app, false);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(OneKeyPermissionActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(OneKeyPermissionActivity.class, start).setup();
    }

    @Test
    public void hostViewAndCoverWindowLeadTheAutoFixToResultOne() {
        PermissionAccessibilityService service = ServiceWindow.connect(app);
        ActivityController<OneKeyPermissionActivity> screen = startSession();
        ViewGroup content = screen.get().findViewById(R.id.content_root);
        TextView title = content.findViewById(com.cmcm.common.R.id.tv_title);
        assertEquals("开启相关权限，即可\n保存闹铃", title.getText().toString());

        content.findViewById(com.cmcm.common.R.id.btn_to_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(FloatWindowManager.getInstance().isShowing());

        List<String> actions = new ArrayList<>();
        AccessibilityNodeInfo root = ServiceWindow.node("android.widget.ListView", null, actions, "list");
        shadowOf(root).addChild(ServiceWindow.row("Happy Cookies", false, actions, () ->
                Settings.Secure.putString(app.getContentResolver(), LISTENERS, app.getPackageName() + "/x")));
        ServiceWindow.show(service, root, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(FloatWindowManager.getInstance().isShowing());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(1, (int) results.get(0));
    }

    @Test
    public void closeButtonCancelsWithResultThree() {
        ActivityController<OneKeyPermissionActivity> screen = startSession();

        screen.get().findViewById(com.cmcm.common.R.id.close_btn).performClick();

        assertTrue(screen.get().isFinishing());
        assertEquals(3, (int) results.get(0));
        screen.pause().stop().destroy();
    }

    /** Accessibility off: its settings page opens with tips; coming back without it ends with 2. */
    @Test
    public void returningWithoutTheServiceEndsWithResultTwo() {
        ActivityController<OneKeyPermissionActivity> screen = startSession();

        screen.get().start(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
            opened.add(i.getAction() != null ? i.getAction() : i.getComponent().getShortClassName());
        }
        Collections.sort(opened);
        assertEquals(Arrays.asList(Settings.ACTION_ACCESSIBILITY_DETAILS_SETTINGS,
                "com.cmcm.permission.sdk.accessibilityopen.FixToastTransparentActivity"), opened);

        screen.pause().stop().restart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        assertTrue(screen.get().isFinishing());
        assertEquals(Arrays.asList(2), results);
        screen.destroy();
    }

    /** The screen is singleTask: the poll's relaunch reaches onNewIntent, which starts the fix. */
    @Test
    public void enablingTheServiceBringsTheScreenBackToStartTheFix() throws Exception {
        ActivityInfo info = app.getPackageManager().getActivityInfo(
                new ComponentName(app, OneKeyPermissionActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ActivityController<OneKeyPermissionActivity> screen = startSession();
        screen.get().start(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        while (shadowOf(screen.get()).getNextStartedActivity() != null) {
            // the settings page and its tips
        }

        PermissionAccessibilityService service = ServiceWindow.connect(app);
        Intent back = Await.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(OneKeyPermissionActivity.class.getName(), back.getComponent().getClassName());
        screen.newIntent(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, page.getAction());
        screen.pause().stop().destroy();
    }
}
