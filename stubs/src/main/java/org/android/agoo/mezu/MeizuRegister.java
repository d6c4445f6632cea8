// Stand-in for the Umeng/Agoo Meizu push channel (not served by any registry). No Meizu push service
// is reachable here, so registration does not happen; it is only logged.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

public final class MeizuRegister {
    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        Log.w("MeizuRegister", "register: no Meizu push service reachable");
    }
}
