/*
 * Fallback setup for unrecognised processes: it only reports user info.
 */
package com.nornelia.happycookies.initializers;

import com.nornelia.happycookies.infoc.UserStats;
import com.cmcm.cmshow.base.BaseApp;

public class DefaultInitializer extends BaseApp {

    @Override
    protected void onInit() {
        UserStats.reportUserInfo();
    }
}
