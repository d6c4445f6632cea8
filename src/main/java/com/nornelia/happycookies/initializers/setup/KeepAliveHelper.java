/*
 * Starts the keep-alive library once per process. It passes a config naming the ":service"
 * process, BackgroundService, an interval and a bit mask of strategies. describeFlags turns that
 * mask into a readable list of strategy names.
 */
package com.nornelia.happycookies.initializers.setup;

import com.nornelia.happycookies.R;
import com.nornelia.happycookies.service.BackgroundService;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.keepalive.KeepAliveConfig;
import com.cmcm.keepalive.KeepAliveManager;

public class KeepAliveHelper {
  private static volatile boolean started;
  private static volatile boolean configured;

  /**
   * Appends a name for each set bit in a fixed order, with a trailing comma. For 55 (32+16+4+2+1)
   * it gives
   * KeepLive_JobScheduler,KeepLive_OnePx,KeepLive_AccountManager,KeepLive_Native,KeepLive_Notification,
   * and bit 8 is absent.
   */
  private static String describeFlags(int flag) {
    StringBuilder builder = new StringBuilder();
    if ((flag & 8) == 8) {
      builder.append("Gray Daemon,");
    }
    if ((flag & 2) == 2) {
      builder.append("KeepLive_JobScheduler,");
    }
    if ((flag & 0x10) == 16) {
      builder.append("KeepLive_OnePx,");
    }
    if ((flag & 1) == 1) {
      builder.append("KeepLive_AccountManager,");
    }
    if ((flag & 4) == 4) {
      builder.append("KeepLive_Native,");
    }
    if ((flag & 0x20) == 32) {
      builder.append("KeepLive_Notification,");
    }
    return builder.toString();
  }

  private static void startKeepAliveService() {
    KeepAliveConfig keepAliveConfig = new KeepAliveConfig.Builder()
            .setAccountName(BaseApp.getString(R.string.app_name))
            .setProcessName(":service")
            .setContext(BaseApp.getApplication())
            .setInterval(getPriority())
            .setFlags(getWakeFlags())
            .setServiceClass(BackgroundService.class)
            .build();

    KeepAliveManager.startKeepAlive(keepAliveConfig);
  }

  /**
   * started is only set when uiThread is true. A call with false starts keep-alive again every
   * time. AlarmInitializer and MainInitializer both pass true.
   */
  public static void start(boolean uiThread) {
    if (started) {
      return;
    }
    startKeepAliveService();
    if (uiThread) {
      started = true;
    }
  }

  // Bit mask of keep-alive strategies, decoded by describeFlags
  private static int getWakeFlags() {
    return 55;
  }

  /**
   * Passed to the config as its interval.
   */
  private static int getPriority() {
    return 30;
  }
}
