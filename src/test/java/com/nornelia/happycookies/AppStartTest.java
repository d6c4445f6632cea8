package com.nornelia.happycookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.event.KEventBusService;
import com.cmcm.keepalive.DaemonConstants;
import com.cmcm.permission.app.ContextHolder;
import com.nornelia.happycookies.service.BackgroundService;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 1: MyApplication in each process runs that process's initializer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void eachProcessRunsItsInitializer() throws Exception {
        Application phone = RuntimeEnvironment.getApplication();
        assertTrue(phone instanceof MyApplication);
        String pkg = phone.getPackageName();
        ShadowApplication shadowApp = shadowOf(phone);

        // main process: AlarmInitializer (event bus, database, keep-alive, preload), then push
        MyApplication main = AppProcess.start(pkg);
        assertTrue(startedServices(shadowApp).contains(KEventBusService.class.getName()));
        assertTrue(main.getDatabasePath("happycookie_db").exists());
        assertFalse(((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
        File remindVideo = new File(main.getFilesDir(), "happycookies/remind_video/default.mp4");
        Await.until(remindVideo::exists);
        assertTrue(remindVideo.exists());
        assertNotNull(PushAgent.getInstance(main).getNotificationClickHandler());
        assertEquals(0, userInfoReports(main));
        assertTrue(wakeBroadcasts(shadowApp) > 0);

        // ":service": MainInitializer (statistics, timer, alarm trigger receiver, reminder)
        MyApplication service = AppProcess.start(pkg + ":service");
        assertEquals(1, userInfoReports(service));
        boolean tick = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm :
                shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            tick |= alarm.interval == 30 * 60 * 1000L
                    && (pkg + ".TimedScheduler").equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue(tick);
        assertTrue(shadowApp.hasReceiverForIntent(new Intent("com.nornelia.cmshow.alarm.trigger")));
        boolean reminder = false;
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            reminder |= BackgroundService.class.getName().equals(i.getComponent().getClassName())
                    && "com.nornelia.happycookie.action.FOREGROUND_SERVICE".equals(i.getAction());
        }
        assertTrue(reminder);

        // ":interim": ServiceInitializer (statistics, event bus, permission context, wake broadcast)
        int wakesBefore = wakeBroadcasts(shadowApp);
        MyApplication interim = AppProcess.start(pkg + ":interim");
        assertEquals(2, userInfoReports(interim));
        assertTrue(startedServices(shadowApp).contains(KEventBusService.class.getName()));
        assertEquals(BaseApp.getContext(), ContextHolder.getInstance().getContext());
        assertEquals(wakesBefore + 2, wakeBroadcasts(shadowApp)); // MyApplication's and the initializer's

        // any other process: DefaultInitializer (statistics only)
        MyApplication other = AppProcess.start(pkg + ":push");
        assertEquals(3, userInfoReports(other));
        assertFalse(startedServices(shadowApp).contains(KEventBusService.class.getName()));
    }

    private static List<String> startedServices(ShadowApplication shadowApp) {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static int wakeBroadcasts(ShadowApplication shadowApp) {
        int n = 0;
        for (Intent i : shadowApp.getBroadcastIntents()) {
            n += DaemonConstants.ACTION_WAKE_UP_BY_MORE_METHOD.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    /** User-info records UserStats handed to the analytics library (its stand-in's file). */
    private static int userInfoReports(Application app) throws Exception {
        File file = new File(app.getFilesDir(), "infoc_reports.jsonl");
        int n = 0;
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                n += line.contains("\"table\":\"happycookies_infoc_active\"") ? 1 : 0;
            }
        }
        return n;
    }
}
