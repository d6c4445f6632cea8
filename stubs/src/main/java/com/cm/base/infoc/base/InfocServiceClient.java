// Stand-in for the maker's analytics library com.cm.base.infoc (not served by any registry): the
// connection a non-main process holds to InfocService. It only logs the binding's state.
package com.cm.base.infoc.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class InfocServiceClient {
    public static ServiceConnection connection;

    public static class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("InfocStandIn", "connected to " + name);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("InfocStandIn", "disconnected from " + name);
        }
    }
}
