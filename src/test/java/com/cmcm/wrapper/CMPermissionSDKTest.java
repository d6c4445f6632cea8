package com.cmcm.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/**
 * Listing behind the licence gate: check() answers false, so every runtime code is listed and a
 * special code is listed when scene 40 asks for it (4, usage access, it does not).
 */
@RunWith(RobolectricTestRunner.class)
public class CMPermissionSDKTest {

    @Test
    public void listsRuntimeCodesAndTheSpecialCodesOfScene40() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionRequestManager.getInstance().initPermissionSdk(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        CMPermissionSDK sdk = CMPermissionSDK.getInstance();

        assertEquals(Arrays.asList(10002, 1),
                sdk.getUnAuthoritiesPermissions(app, new int[]{10002, 1, 4}));
        assertTrue(sdk.isNeedPermission(app, 10002));
        assertTrue(sdk.isNeedPermission(app, 1));
        assertFalse(sdk.isNeedPermission(app, 4));
    }
}
