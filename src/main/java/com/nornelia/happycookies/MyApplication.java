/*
 * Application entry point. It runs shared setup in every process, then picks one BaseApp
 * initializer according to which process is starting and runs it. After that it sets up push,
 * share configuration and a wake broadcast. It also stores a current Activity reference for other
 * code to set and read.
 */
package com.nornelia.happycookies;

import android.app.Activity;
import android.app.Application;

import com.nornelia.happycookies.share.ShareConfig;
import com.nornelia.happycookies.initializers.AlarmInitializer;
import com.nornelia.happycookies.initializers.DefaultInitializer;
import com.nornelia.happycookies.initializers.MainInitializer;
import com.nornelia.happycookies.initializers.ServiceInitializer;
import com.cmcm.cmshow.base.AppInfo;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.cmcm.cmshow.base.process.ProcessUtils;
import com.cmcm.keepalive.util.WakeBroadcaster;

import io.flutter.view.FlutterMain;

public class MyApplication extends Application {

  private Activity currentActivity = null;

  private void initAppModules() {
    BaseApp baseApp = createAppModule();
    baseApp.init(this);
  }

  private BaseApp createAppModule() {
    BaseApp ret;
    // The checks run in this order and the first match wins. A process that none of them recognise
    // gets DefaultInitializer.
    if (ProcessUtils.isServiceProcess()) {
      ret = new MainInitializer();
    } else if (ProcessUtils.isMainProcess()) {
      ret = new AlarmInitializer();
    } else if (ProcessUtils.isInterimProcess()) {
      ret = new ServiceInitializer();
    } else {
      ret = new DefaultInitializer();
    }

    return ret;
  }




  public Activity getCurrentActivity() {
    return currentActivity;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if (ProcessUtils.isMainProcess()) {
      // The Flutter runtime is only started in the main process. The other processes do not host
      // the Flutter UI.
      FlutterMain.startInitialization(this);
    }
    // Must run before initAppModules, because createAppModule queries ProcessUtils to choose the
    // initializer.
    ProcessUtils.init(getApplicationContext());
    SettingsFacade.initialize(getApplicationContext());
    initAppModules();
    com.nornelia.happycookies.push.PushManager.init(getApplicationContext(), AppInfo.getCurrentChannelId(), this);
    ShareConfig.configure();
    WakeBroadcaster.sendWakeBroadcast(getApplicationContext());
  }

  public void setCurrentActivity(Activity currentActivity) {
    this.currentActivity = currentActivity;
  }

}
