// Stand-in for the Umeng/Agoo Xiaomi push channel (not served by any registry). No Xiaomi push service
// is reachable here, so registration does not happen; it is only logged.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public final class MiPushRegistar {
    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.w("MiPushRegistar", "register: no Xiaomi push service reachable");
    }
}
