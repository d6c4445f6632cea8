/*
 * Light setup for the interim process: user stats, the event bus, the permission context holder
 * and a wake broadcast.
 */
package com.nornelia.happycookies.initializers;

import com.nornelia.happycookies.infoc.UserStats;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.event.KEventBusClient;
import com.cmcm.keepalive.util.WakeBroadcaster;
import com.cmcm.permission.app.ContextHolder;

public class ServiceInitializer extends BaseApp {

    @Override
    protected void onInit() {
        UserStats.reportUserInfo();
        KEventBusClient.getInstance().init(getContext());
        ContextHolder.getInstance().setContext(getContext());
        WakeBroadcaster.sendWakeBroadcast(getContext());
    }
}
