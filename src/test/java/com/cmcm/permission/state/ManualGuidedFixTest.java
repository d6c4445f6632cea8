package com.cmcm.permission.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.cmcm.common.permission.ShadowNoWallpaper;
import com.cmcm.permission.sdk.accessibilityopen.FixToastTransparentActivity;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;
import com.cmcm.permission.sdk.ui.OneKeyPermissionActivity;
import com.cmcm.wrapper.HostConfig;
import com.cmcm.wrapper.PermissionRequestManager;
import com.nornelia.happycookies.Await;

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
import java.util.List;

/**
 * Job 3: the manual flow of the fix screen opens the rule's settings page, shows its guide tips over
 * it, and brings the fix screen back once the permission is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNoWallpaper.class)
public class ManualGuidedFixTest {

    /** The SDK's state goes with the process. */
    @After
    public void resetSdk() {
        HostConfig.reset();
    }

    private static final String LISTENERS = "enabled_notification_listeners";

    @Test
    public void settingsPageWithTipsThenBackToTheFixScreenWhenTheStateTurnsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostConfig.install(app);
        ShadowSettings.setCanDrawOverlays(false);
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, "");
        List<Integer> results = new ArrayList<>();
        PermissionRequestManager.getInstance().requestPermissions(new int[]{2}, results::add, app, false);
        ActivityController<OneKeyPermissionActivity> screen = Robolectric.buildActivity(
                OneKeyPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        screen.get().start(false);
        Intent page = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, page.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent tips = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(FixToastTransparentActivity.class.getName(), tips.getComponent().getClassName());
        FixToastTransparentActivity tipsScreen = Robolectric.buildActivity(
                FixToastTransparentActivity.class, tips).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) tipsScreen.findViewById(android.R.id.content)).getChildAt(0);
        GuideTipsView tipsView = (GuideTipsView) root.getChildAt(0);
        assertEquals("找到【本应用】并开启", tipsView.getTipsText().toString());

        Settings.Secure.putString(app.getContentResolver(), LISTENERS, app.getPackageName() + "/x");
        Intent back = Await.until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(OneKeyPermissionActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("fixtype", 0));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        screen.newIntent(back).restart();
        screen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(screen.get().isFinishing());
        assertEquals(1, (int) results.get(0));
        screen.pause().stop().destroy();
    }
}
