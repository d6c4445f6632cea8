package com.nornelia.callershow.controller.telephony;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nornelia.callershow.controller.AboveAP121NotifyMonitorService;
import com.nornelia.callershow.controller.CallActions;
import com.nornelia.calltakeover.incall.KTelephonyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Answering and ending calls, the way the call-show code orders its ways of doing so. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallControlTest.RecordingTelecomManager.class)
public class CallControlTest {

    /** Telecom as the phone has it, noting what it was asked to do with the call. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            calls.add("answer");
        }

        @Implementation
        public boolean endCall() {
            calls.add("end");
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callsAreTakenOverWhenTheAppIsTheDialerAndOtherwiseAnsweredAndEndedThroughTelecom() {
        RecordingTelecomManager.calls.clear();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KTelephonyService.class),
                Robolectric.buildService(KTelephonyService.class).create().get().onBind(new Intent()));
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);

        // Another app is the dialer: the takeover service is bound on first use and refuses.
        CallActions.answerCall();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CallActions.endCall());
        assertEquals(Arrays.asList("answer", "end"), RecordingTelecomManager.calls);

        // This app is the dialer and a call is on: the service takes the call over on the main thread.
        ShadowTelecomManager telecom = shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
        telecom.setDefaultDialerPackage(app.getPackageName());
        telecom.setIsInCall(true);
        CallActions.answerCall();
        assertTrue(CallActions.endCall());
        assertEquals(2, RecordingTelecomManager.calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("answer", "end", "answer", "end"), RecordingTelecomManager.calls);
    }

    @Test
    public void theNotificationListenerOpensTheMediaButtonWayToAnswer() {
        ResolveInfo listener = app.getPackageManager().resolveService(new Intent(NotificationListenerService.SERVICE_INTERFACE)
                .setClassName(app, AboveAP121NotifyMonitorService.class.getName()), 0);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listener.serviceInfo.permission);

        final List<String> posted = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                posted.add(intent.getStringExtra("package"));
            }
        }, new IntentFilter("Msg"));
        Robolectric.buildService(AboveAP121NotifyMonitorService.class).create().get().onNotificationPosted(
                new StatusBarNotification("com.android.server.telecom", "com.android.server.telecom", 1, null, 1000, 0,
                        new Notification(), Process.myUserHandle(), null, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.android.server.telecom"), posted);

        MediaButtonAnswerer answerer = new MediaButtonAnswerer();
        assertEquals(false, answerer.acceptCall());
        MediaController controller = new MediaSession(app, "telecom").getController();
        shadowOf(controller).setPackageName("com.android.server.telecom");
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        // The headset-hook key goes to the telecom session that the listener's component may see.
        assertTrue(answerer.acceptCall());
    }
}
