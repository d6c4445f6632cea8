package com.nornelia.happycookies;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.cm.base.infoc.base.AutoPoster;
import com.cmcm.alarmclock.AlarmClockManager;
import com.cmcm.cmshow.base.AppInfo;
import com.cmcm.cmshow.base.event.KEventBusClient;
import com.cmcm.cmshow.base.event.KEventBusService;
import com.cmcm.cmshow.base.process.ProcessUtils;
import com.cmcm.common.resource.ResourceManager;
import com.cmcm.common.utils.DeviceInfo;
import com.cmcm.wrapper.HostConfig;
import com.nornelia.calltakeover.incallui.CallSessionManager;
import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.callershow.phonestate.CallStateMonitor;
import com.nornelia.happycookies.initializers.setup.KeepAliveHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app as a phone starts one of its processes. Robolectric runs every test in one JVM, so
 * the state a process holds in statics (its name, the event bus connection, the started preload,
 * keep-alive and alarm thread, the caller-show cache on the database of the process before) is
 * reset first, as a new process would have it.
 */
public final class AppProcess {
    /** The plugins ignore an engine attached within 500 ms of the previous one (their static throttle). */
    private static final long PLUGIN_THROTTLE_MS = 510;
    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    private AppProcess() {
    }

    /** A new process named processName ("com.nornelia.happycookies", "...:service", ...) with its own MyApplication. */
    public static MyApplication start(String processName) {
        Application robolectricApp = RuntimeEnvironment.getApplication();
        freshProcessState();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                processName, Process.myPid(), null);
        shadowOf((ActivityManager) robolectricApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        bindEventBus(robolectricApp);

        MyApplication app = new MyApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, robolectricApp.getBaseContext()));
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /**
     * The processes end: MainActivity closes, and what a process caches in statics is dropped (its
     * name, install time, android id, call-state listening), so that the tests that follow in this
     * JVM start as a new process does.
     */
    public static void endProcesses() {
        for (ActivityController<MainActivity> controller : launched) {
            controller.destroy();
        }
        launched.clear();
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processName", null);
        ReflectionHelpers.setStaticField(ProcessUtils.class, "processType", -1);
        ReflectionHelpers.setStaticField(AppInfo.class, "mFirstInstallTime", -1L);
        ReflectionHelpers.setStaticField(DeviceInfo.class, "androidId", null);
        ReflectionHelpers.setField(CallStateMonitor.getInstance(), "listening", false);
        ReflectionHelpers.setStaticField(CallSessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CallShowCache.class, "instance", null);
        AutoPoster.getInstance().context = null;
        ReflectionHelpers.<List<?>>getField(AutoPoster.getInstance(), "pending").clear();
        HostConfig.reset();
    }

    /**
     * The event bus client of a new process, not yet connected; Android binds KEventBusService
     * (":service") for it: Robolectric gets its binder.
     */
    public static void bindEventBus(Application app) {
        KEventBusClient bus = KEventBusClient.getInstance();
        ReflectionHelpers.setField(bus, "connecting", false);
        ReflectionHelpers.setField(bus, "service", null);
        KEventBusService service = Robolectric.buildService(KEventBusService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KEventBusService.class), service.onBind(new Intent()));
    }

    /** Launches MainActivity as the launcher does, after the plugins' attach throttle; endProcesses closes it. */
    public static MainActivity launchMainActivity() throws InterruptedException {
        Thread.sleep(PLUGIN_THROTTLE_MS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        launched.add(controller);
        return controller.get();
    }

    private static void freshProcessState() {
        endProcesses();
        ReflectionHelpers.setField(ResourceManager.getInstance(), "loading", false);
        ReflectionHelpers.setStaticField(KeepAliveHelper.class, "started", false);
        HandlerThread alarmThread = ReflectionHelpers.getField(AlarmClockManager.getInstance(), "handlerThread");
        if (alarmThread.isAlive()) {
            alarmThread.quit();
            ReflectionHelpers.setField(AlarmClockManager.getInstance(), "handlerThread",
                    new HandlerThread("alarm_handle_thread"));
        }
    }
}
