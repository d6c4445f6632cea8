package com.cmcm.runtimepermission.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.cmcm.common.R;
import com.cmcm.common.permission.RuntimePermissionView;
import com.cmcm.runtimepermission.sdk.request.PermissionRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Runtime permissions behind the licence gate: the request goes through the bridge activity to the
 * system and the answer comes back to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    private static final String[] NAMES = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};

    private Activity activity;
    private String result;
    private final IRuntimePermissionHelper.Callback callback = new IRuntimePermissionHelper.Callback() {
        @Override
        public void onAllGranted() {
            result = "granted";
        }

        @Override
        public void onDenied(IRuntimePermissionHelper helper, List<String> missingPermissions) {
            result = "denied";
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequester.setViewClass(RuntimePermissionView.class);
    }

    /** Requests codes 10001 and 10002, lets the system answer, and returns the bridge activity. */
    private void requestAndAnswer(String... granted) {
        PermissionRequester.requestCodes(new int[]{10001, 10002}, activity, true, callback);
        Intent bridgeIntent = shadowOf(activity).getNextStartedActivity();
        PermissionRequestActivity bridge = Robolectric.buildActivity(PermissionRequestActivity.class, bridgeIntent)
                .setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(bridge).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        int[] results = new int[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            results[i] = PackageManager.PERMISSION_DENIED;
        }
        bridge.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @Test
    public void grantedAnswerCallsBackGranted() {
        requestAndAnswer(NAMES);
        assertEquals("granted", result);
    }

    @Test
    public void partlyGrantedAnswerCallsBackDenied() {
        requestAndAnswer(Manifest.permission.CALL_PHONE);
        assertEquals("denied", result);
    }

    @Test
    public void allDeniedOpensTheViewWhoseButtonGoesToTheSettingsPage() {
        requestAndAnswer();
        assertNull(result);

        Dialog view = ShadowDialog.getLatestDialog();
        assertTrue(view.isShowing());
        view.findViewById(R.id.btn_to_open).performClick();

        PermissionRequestActivity bridge = Robolectric.buildActivity(PermissionRequestActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent page = shadowOf(bridge).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), page.getData());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NAMES);
        shadowOf(bridge).receiveResult(page, Activity.RESULT_CANCELED, null);
        assertEquals("granted", result);
    }
}
