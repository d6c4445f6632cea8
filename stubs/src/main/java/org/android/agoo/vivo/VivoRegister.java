// Stand-in for the Umeng/Agoo vivo push channel (not served by any registry). No vivo push service
// is reachable here, so registration does not happen; it is only logged.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
        Log.w("VivoRegister", "register: no vivo push service reachable");
    }
}
