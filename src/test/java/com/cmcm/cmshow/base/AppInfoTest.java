package com.cmcm.cmshow.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cmcm.cmshow.base.preference.impl.SettingsImpl;
import com.cmcm.common.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App and device identity as the report fields read them. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void channelVersionInstallTimeAndDeviceIds() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = 1594300000000L;

        assertEquals("200001", AppInfo.getCurrentChannelId());
        assertEquals("200001", AppInfo.getChannelId());
        // the channel is pinned in the settings for later launches
        assertEquals("200001", SettingsImpl.getInstance(app).getString("key_app_channel_id_for_cn", null));
        assertEquals(1, AppInfo.getCurrentVersion(app));
        assertEquals("1.0.0", AppInfo.getVersionName(app));
        assertEquals(1594300000000L, AppInfo.getFirstInstallTime(app));

        // Android answers System's "android_id" from Secure (MOVED_TO_SECURE); Robolectric's shadow
        // does not redirect, so the id is put where the shadow reads it
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", DeviceInfo.getAndroidId(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("866000012345678");
        assertEquals("866000012345678", DeviceInfo.getDeviceId(app));
    }
}
