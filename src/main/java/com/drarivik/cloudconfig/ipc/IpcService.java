package com.drarivik.cloudconfig.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;

/**
 * The cloud-config SDK's service. Each start reloads the config file, which a pull or a push merge
 * in another process may have rewritten, into this process. No client binds to it.
 */
public class IpcService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, IpcService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DeepCloudConfigManager.getInstance().reparse();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
