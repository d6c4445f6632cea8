// Stand-in for the Umeng push SDK (not served by any registry). No push service is reachable here:
// register reports failure to its callback. The agent keeps the click handler the app installs, so
// that a notification click can be delivered to it as the push service would deliver it.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    /** Code and reason that register reports: there is no push service to register with. */
    public static final String ERROR_NO_SERVICE = "-1";
    public static final String ERROR_NO_SERVICE_MESSAGE = "no push service reachable";

    private static PushAgent instance;

    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        Log.w("PushAgent", "register: " + ERROR_NO_SERVICE_MESSAGE);
        if (callback != null) {
            callback.onFailure(ERROR_NO_SERVICE, ERROR_NO_SERVICE_MESSAGE);
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    /** The handler a notification click goes to (null until the app sets one). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** The app reports a start; with no service there is no one to tell. */
    public void onAppStart() {
        Log.d("PushAgent", "onAppStart (no push service here)");
    }
}
