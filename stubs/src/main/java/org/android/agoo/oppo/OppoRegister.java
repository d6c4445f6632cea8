// Stand-in for the Umeng/Agoo OPPO push channel (not served by any registry). No OPPO push service
// is reachable here, so registration does not happen; it is only logged.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.w("OppoRegister", "register: no OPPO push service reachable");
    }
}
