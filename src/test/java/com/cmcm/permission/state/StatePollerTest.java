package com.cmcm.permission.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cmcm.permission.sdk.ui.OneKeyPermissionActivity;
import com.cmcm.wrapper.CMPermissionSDK;
import com.cmcm.wrapper.HostConfig;
import com.cmcm.wrapper.IStepObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The manual flow's state poller (once a second) and the step results it reports to step observers.
 */
@RunWith(RobolectricTestRunner.class)
public class StatePollerTest {

    private static final String LISTENERS = "enabled_notification_listeners";

    private Application app;
    private Activity activity;
    private final List<String> steps = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private final IStepObserver observer = new IStepObserver() {
        @Override
        public void onStepStart(int key, int mode) {
            steps.add("start " + key);
        }

        @Override
        public void onStepEnd(int key, int mode, int status) {
            steps.add("end " + key + " " + status);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostConfig.install(app);
        ShadowSettings.setCanDrawOverlays(false);
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CMPermissionSDK.getInstance().scribeStepObserver(observer);
    }

    @After
    public void tearDown() {
        CMPermissionSDK.getInstance().unScribeStepObserver(observer);
        HostConfig.reset();
    }

    /** Polls for about 1.2 s of real time, running what the poller posted to the main thread. */
    private void poll() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void turnOnListener() {
        Settings.Secure.putString(app.getContentResolver(), LISTENERS, app.getPackageName() + "/x");
    }

    private PermissionStateProvider provider(final boolean advanceOnResult, final OneKeyPermissionFlow[] flow) {
        return new PermissionStateProvider() {
            @Override
            public boolean get(int permissionType) {
                return false;
            }

            @Override
            public void onPermissionResult(int permissionType, boolean granted) {
                results.add(permissionType + " " + granted);
                if (advanceOnResult) {
                    flow[0].finishFlow();
                }
            }

            @Override
            public boolean needsGuide() {
                return false;
            }
        };
    }

    @Test
    public void reportsOnlyOnceTheStateIsOnAndStopsWhenDismissed() throws Exception {
        OneKeyPermissionFlow[] flow = new OneKeyPermissionFlow[1];
        flow[0] = new OneKeyPermissionFlow(activity, HostConfig.rules(2), 0, provider(false, flow));
        flow[0].advanceFlow(false);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        poll();
        assertEquals(Arrays.asList(), results);

        turnOnListener();
        poll();
        assertEquals("2 true", results.get(0));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(OneKeyPermissionActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("fixtype", 0));

        flow[0].dismissFix();
        results.clear();
        shadowOf(app).clearNextStartedActivities();
        poll();
        assertEquals(Arrays.asList(), results);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("start 2", "end 2 0"), steps.subList(0, 2));
    }

    /** With every rule already granted the flow stops looking and brings the one-key screen back. */
    @Test
    public void flowWhoseRulesAreAllGrantedEndsOnTheOneKeyScreen() {
        turnOnListener();
        final int[] asked = new int[1];
        PermissionStateProvider granted = new PermissionStateProvider() {
            @Override
            public boolean get(int permissionType) {
                if (++asked[0] > 20) {
                    throw new AssertionError("the flow keeps going round the granted rules");
                }
                return true;
            }

            @Override
            public void onPermissionResult(int permissionType, boolean isGranted) {
            }

            @Override
            public boolean needsGuide() {
                return false;
            }
        };
        new OneKeyPermissionFlow(activity, HostConfig.rules(2), 0, granted).advanceFlow(false);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(OneKeyPermissionActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("fixtype", 0));
    }

    /** A provider that moves the flow on at the result gets the next page, not the fix screen. */
    @Test
    public void flowMovedOnByTheResultOpensTheNextPageInstead() throws Exception {
        OneKeyPermissionFlow[] flow = new OneKeyPermissionFlow[1];
        flow[0] = new OneKeyPermissionFlow(activity, HostConfig.rules(2, 1), 0, provider(true, flow));
        flow[0].advanceFlow(false);
        shadowOf(activity).clearNextStartedActivities();

        turnOnListener();
        poll();
        flow[0].dismissFix();

        Collections.sort(steps);
        assertEquals(Arrays.asList("end 2 0", "start 1", "start 2"), steps);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
