// Stand-in for the Umeng/Agoo Huawei push channel (not served by any registry). No Huawei push
// service is reachable here, so registration does not happen; it is only logged.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
        Log.w("HuaWeiRegister", "register: no Huawei push service reachable");
    }
}
