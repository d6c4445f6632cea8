package com.cmcm.permission.sdk.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** Type 1 is the floating window (overlay), types 12 and 999 are the accessibility service. */
    @Test
    public void floatWindowAndAccessibilityTypesReadTheirOwnSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);

        assertEquals(3, PermissionHelper.queryPermissionState(app, 1, 2));
        assertEquals(2, PermissionHelper.queryPermissionState(app, 12, 3));
        assertEquals(2, PermissionHelper.queryPermissionState(app, 999, 3));

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.cmcm.permission.accessibility.PermissionAccessibilityService");
        ShadowSettings.setCanDrawOverlays(false);

        assertEquals(2, PermissionHelper.queryPermissionState(app, 1, 3));
        assertEquals(3, PermissionHelper.queryPermissionState(app, 999, 2));
    }
}
