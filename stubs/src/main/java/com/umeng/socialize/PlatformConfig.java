// Stand-in for the Umeng share SDK (not served by any registry): the platform keys. They are only
// logged; no share target is reachable here (see ShareAction).
package com.umeng.socialize;

import android.util.Log;

public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        Log.d("PlatformConfig", "setWeixin " + appId);
    }

    public static void setQQZone(String appId, String appKey) {
        Log.d("PlatformConfig", "setQQZone " + appId);
    }

    public static void setQQFileProvider(String authority) {
        Log.d("PlatformConfig", "setQQFileProvider " + authority);
    }
}
