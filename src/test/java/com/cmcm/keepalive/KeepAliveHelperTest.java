package com.cmcm.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.cmcm.keepalive.foreServiceforlive.service.GrayService;
import com.cmcm.keepalive.jobScheduler.CMJobService;
import com.cmcm.keepalive.onePxForLive.OnepxActivity;
import com.cmcm.keepalive.systemService.CMNotificationListenerService;
import com.cmcm.keepalive.util.WakeBroadcaster;
import com.nornelia.happycookies.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** Keep-alive as the app starts it (setup/KeepAliveHelper's config: ":service", flags 55, interval 30). */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveHelperTest {

    /** Stands in the test for the app's background service, which the config names. */
    public static class ConfiguredService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private KeepAliveConfig config(int flags) {
        return new KeepAliveConfig.Builder()
                .setAccountName(app.getString(R.string.app_name))
                .setProcessName(":service")
                .setContext(app)
                .setInterval(30)
                .setFlags(flags)
                .setServiceClass(ConfiguredService.class)
                .build();
    }

    private Intent lastStartedService() {
        Intent last = null;
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            last = i;
        }
        return last;
    }

    private Account[] syncAccounts() {
        return AccountManager.get(app).getAccountsByType(KeepAliveHelper.ACCOUNT_TYPE);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appConfigSchedulesJobAddsAccountAndRunsOnePixel() {
        assertEquals(1, KeepAliveManager.startKeepAlive(config(55)));

        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(DaemonConstants.JOB_ID, jobs.get(0).getId());
        assertEquals(CMJobService.class.getName(), jobs.get(0).getService().getClassName());

        Account[] accounts = syncAccounts();
        assertEquals(1, accounts.length);
        assertEquals("Happy Cookies", accounts[0].name);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], BuildConfig.PROVIDER_AUTHORITY));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent onepx = shadowApp.getNextStartedActivity();
        assertEquals(OnepxActivity.class.getName(), onepx.getComponent().getClassName());

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        ActivityController<OnepxActivity> controller = Robolectric.buildActivity(OnepxActivity.class, onepx)
                .create().resume();
        assertFalse(controller.get().isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void wakeBroadcastAndNotificationsStartConfiguredService() {
        KeepAliveManager.startKeepAlive(config(55));
        lastStartedService();

        WakeBroadcaster.sendWakeBroadcast(app);
        idle();
        assertEquals(ConfiguredService.class.getName(), lastStartedService().getComponent().getClassName());

        CMNotificationListenerService listener = Robolectric.buildService(CMNotificationListenerService.class)
                .create().get();
        listener.onNotificationPosted(null);
        idle();
        assertEquals(ConfiguredService.class.getName(), lastStartedService().getComponent().getClassName());
    }

    @Test
    public void clearedFlagBitsUndoTheirStrategiesAndBit8StartsGrayService() {
        KeepAliveManager.startKeepAlive(config(55));
        // 8 = gray service; 4 and 32 (Native, Notification) have no handler
        KeepAliveManager.startKeepAlive(config(8 | 4 | 32));

        assertEquals(0, syncAccounts().length);
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
        Intent gray = lastStartedService();
        assertEquals(GrayService.class.getName(), gray.getComponent().getClassName());
        assertEquals(30, gray.getIntExtra("Internal", 0));
        assertFalse(gray.getBooleanExtra(KeepAliveHelper.IS_RESIDENT_KEY, true));

        shadowApp.getNextStartedActivity();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowApp.getNextStartedActivity());
    }
}
