/*
 * Setup run by MyApplication for the service process. It reports user info, brings up the event
 * bus, permission SDK, a periodic alarm, the database, caller show, keep-alive and the alarm
 * clock, and finally starts the background service when needed.
 */
package com.nornelia.happycookies.initializers;

import com.nornelia.callershow.CallerShowManager;
import com.nornelia.happycookies.initializers.setup.DatabaseSetup;
import com.nornelia.happycookies.initializers.setup.KeepAliveHelper;
import com.nornelia.happycookies.initializers.setup.PermissionSetup;
import com.nornelia.happycookies.service.BackgroundService;
import com.nornelia.happycookies.infoc.AlarmReminder;
import com.nornelia.happycookies.infoc.TimedScheduler;
import com.nornelia.happycookies.infoc.UserStats;
import com.cmcm.alarmclock.AlarmClockManager;
import com.cmcm.alarmclock.AlarmLauncherImpl;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.event.KEventBusClient;

public class MainInitializer extends BaseApp {

    private void initAlarmClock() {
        AlarmClockManager.getInstance().init(getContext(), new AlarmLauncherImpl());
    }

    private void startBackgroundService() {
        // When showNearestReminder returns true, the background service is not started by this
        // call.
        if (AlarmReminder.showNearestReminder()) {
            return;
        }
        BackgroundService.ensureServiceRunning(getContext());
    }

    @Override
    protected void onInit() {
        UserStats.reportUserInfo();
        KEventBusClient.getInstance().init(getContext());
        PermissionSetup.initPermissionSdk(getContext());
        TimedScheduler.schedulePeriodicAlarm();
        DatabaseSetup.initDatabase(getContext());
        CallerShowManager.startCallShow(getContext());
        KeepAliveHelper.start(true);
        initAlarmClock();
        // Runs last, after the alarm clock and database are initialized.
        startBackgroundService();
    }
}
