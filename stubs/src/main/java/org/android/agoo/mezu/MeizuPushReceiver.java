// Stand-in for the Umeng/Agoo Meizu push channel (not served by any registry): the receiver the Meizu
// push service would send its messages to. No Meizu service is reachable here; a broadcast that
// arrives anyway is only logged.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("MeizuPushReceiver", "onReceive " + intent + ": no Meizu push service here");
    }
}
