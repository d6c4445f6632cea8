/*
 * Setup run by MyApplication when ProcessUtils reports the main process. It starts the event bus,
 * database, permission SDK and alarm manager in that order, starts keep-alive, and begins loading
 * the bundled resources.
 */
package com.nornelia.happycookies.initializers;

import com.nornelia.happycookies.initializers.setup.DatabaseSetup;
import com.nornelia.happycookies.initializers.setup.KeepAliveHelper;
import com.nornelia.happycookies.initializers.setup.PermissionSetup;
import com.cmcm.alarmclock.AlarmClockManager;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.event.KEventBusClient;
import com.cmcm.common.resource.ResourceManager;

public class AlarmInitializer extends BaseApp {

  private void initAlarmClock() {
    AlarmClockManager.getInstance().initAlarmManager(getContext());
  }

  @Override
  protected void onInit() {
    KEventBusClient.getInstance().init(getContext());
    DatabaseSetup.initDatabase(getContext());
    PermissionSetup.initPermissionSdk(getContext());
    initAlarmClock();
    // Passing true marks keep-alive as started, so later calls to start in this process return at
    // once.
    KeepAliveHelper.start(true);
    // Copies and unpacks the preloaded resources (remind video, bgm) off the main thread.
    ResourceManager.init(getContext());
    ResourceManager.getInstance().startLoad();
  }
}
