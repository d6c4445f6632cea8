package com.cmcm.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.sdk.ui.OneKeyPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * Special permissions behind the SDK's licence gate: scene 40 and the 902 rules come from the
 * shipped assets.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestManagerTest {

    private Application app;
    private PermissionRequestManager manager;
    private final int[] result = new int[1];
    private final PermissionFixSession.FixCallback callback = new PermissionFixSession.FixCallback() {
        @Override
        public void onFixResult(int r) {
            result[0] = r;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = PermissionRequestManager.getInstance();
        manager.initPermissionSdk(app);
    }

    @Test
    public void checkFollowsTheOverlaySetting() {
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(manager.checkPermissions(app, new int[]{CMPermissionIDs.PERMISSION_FLOAT_WINDOW}));

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(manager.checkPermissions(app, new int[]{CMPermissionIDs.PERMISSION_FLOAT_WINDOW}));
    }

    @Test
    public void requestOfMissingPermissionOpensTheFixScreen() {
        ShadowSettings.setCanDrawOverlays(false);

        manager.requestPermissions(new int[]{CMPermissionIDs.PERMISSION_FLOAT_WINDOW}, callback, app, false);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OneKeyPermissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, result[0]);
    }

    @Test
    public void requestOfGrantedPermissionsSucceedsAtOnce() {
        ShadowSettings.setCanDrawOverlays(true);

        manager.requestPermissions(new int[]{CMPermissionIDs.PERMISSION_FLOAT_WINDOW}, callback, app, false);

        assertEquals(CMPermissionSDK.ICallback.RESULT_SUCCESS, result[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requestKeepsOnlyTheCodesStillOff() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");

        manager.requestPermissions(new int[]{CMPermissionIDs.PERMISSION_FLOAT_WINDOW,
                CMPermissionIDs.PERMISSION_LISTEN_NOTIFICATION}, callback, app, false);

        assertEquals(1, manager.getRequest().rules.size());
        assertEquals(CMPermissionIDs.PERMISSION_LISTEN_NOTIFICATION, manager.getRequest().rules.get(0).getType());
    }
}
