/*
 * Answers a ringing call by finding the media session owned by the telecom server and dispatching
 * a headset-hook key release to it, as a wired headset button would.
 */
package com.nornelia.callershow.controller.telephony;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.view.KeyEvent;

import androidx.annotation.RequiresApi;

import com.nornelia.callershow.controller.AboveAP121NotifyMonitorService;
import com.nornelia.callershow.controller.CallAnswerer;
import com.cmcm.cmshow.base.BaseApp;

import java.util.List;

class MediaButtonAnswerer implements CallAnswerer {

    private static final String TELECOM_PACKAGE = "com.android.server.telecom";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean acceptCall() {
        try {
            MediaSessionManager mediaSessionManager =
                    (MediaSessionManager) BaseApp.getContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            // getActiveSessions throws SecurityException unless the user has enabled
            // AboveAP121NotifyMonitorService as a notification listener, and that case returns
            // false.
            List<MediaController> sessions =
                    mediaSessionManager.getActiveSessions(
                            new ComponentName(BaseApp.getContext(), AboveAP121NotifyMonitorService.class));

            // Only the first session owned by the telecom package receives the event. If no active
            // session belongs to that package, the loop finishes and false is returned.
            for (MediaController controller : sessions) {
                if (TELECOM_PACKAGE.equals(controller.getPackageName())) {
                    controller.dispatchMediaButtonEvent(
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    return true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }
}
