package com.cmcm.permission.sdk.dangerouspermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cmcm.permission.sdk.dangerouspermissions.sdcard.StorageGuideActivity;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.wrapper.HostConfig;
import com.nornelia.happycookies.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: the runtime-permission screen, the MIUI storage guide and the auto-start flag receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DangerousPermissionScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostConfig.reset();
    }

    @Test
    public void screenAsksForTheDeclaredDeniedPermissionsAndAnswersFailedOnRefusal() {
        List<Integer> results = new ArrayList<>();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        DangerousPermissionLauncher.getInstance().launch(app, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS, "com.example.permission.UNDECLARED"}, results::add);
        ActivityController<DangerousPermissionOpenActivity> screen = Robolectric.buildActivity(
                DangerousPermissionOpenActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // a refusal the system may still ask again for
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(2, (int) results.get(0));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void permanentRefusalOffersTheAppSettings() {
        List<Integer> results = new ArrayList<>();
        DangerousPermissionLauncher.getInstance().launch(app, new String[]{Manifest.permission.CAMERA}, results::add);
        ActivityController<DangerousPermissionOpenActivity> screen = Robolectric.buildActivity(
                DangerousPermissionOpenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(results.isEmpty());
        assertFalse(screen.get().isFinishing());
        shadowOf(screen.get()).getNextStartedActivity(); // the system's permission request
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(screen.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void storageGuideOpensTheSecurityCenterEditorAndClosesOnceStorageIsGranted() throws Exception {
        // a phone without the security center's editor: the guide has nothing to open and closes
        StorageGuideActivity.start(app);
        assertTrue(Robolectric.buildActivity(StorageGuideActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().isFinishing());

        ComponentName editor = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor,
                new IntentFilter("android.settings.APPLICATION_DETAILS_SETTINGS"));

        StorageGuideActivity.start(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StorageGuideActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<StorageGuideActivity> guide =
                Robolectric.buildActivity(StorageGuideActivity.class, start).setup();
        Intent opened = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(editor, opened.getComponent());
        assertEquals(app.getPackageName(), opened.getStringExtra("extra_pkgname"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent relaunch = Await.until(() -> shadowOf(guide.get()).getNextStartedActivity());
        assertEquals("action_finis_self", relaunch.getStringExtra("action"));
        assertFalse(guide.get().isFinishing());
        guide.newIntent(relaunch);
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void bootAndShutdownSetTheAutoStartFlag() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PermissionHelper.isAutoStartAllowed());

        app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PermissionHelper.isAutoStartAllowed());
    }
}
