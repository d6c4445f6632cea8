package com.cmcm.permission.sdk.ipc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cmcm.permission.sdk.dangerouspermissions.DangerousPermissionOpenActivity;
import com.cmcm.permission.sdk.ui.OneKeyPermissionActivity;
import com.cmcm.wrapper.HostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 5: a bound client's MSG_REQUEST gets the fix session's result, MSG_CHECK whether the
 * permissions are granted. The SDK is as this app leaves it: not initialised.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionMessengerServiceTest {

    @Test
    public void requestRepliesTheSessionResultAndCheckRepliesGranted() {
        Application app = RuntimeEnvironment.getApplication();
        HostConfig.reset();
        Messenger service = new Messenger(Robolectric.buildService(PermissionMessengerService.class)
                .create().get().onBind(new Intent()));
        final List<int[]> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            replies.add(new int[]{msg.what, msg.arg1});
            return true;
        }));

        Message request = Message.obtain(null, 0x1010, 40, 0);
        request.replyTo = client;
        send(service, request);
        Intent fixScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(OneKeyPermissionActivity.class.getName(), fixScreen.getComponent().getClassName());
        ActivityController<OneKeyPermissionActivity> screen =
                Robolectric.buildActivity(OneKeyPermissionActivity.class, fixScreen).setup();
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Bundle data = new Bundle();
        data.putStringArray("permissions", new String[]{Manifest.permission.CAMERA});
        Message check = Message.obtain(null, 0x1012, data);
        check.replyTo = client;
        send(service, check);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(DangerousPermissionOpenActivity.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(DangerousPermissionOpenActivity.class, dialog).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, replies.size());
        assertEquals(0x1011, replies.get(0)[0]);
        assertEquals(3, replies.get(0)[1]);
        assertEquals(0x1013, replies.get(1)[0]);
        assertEquals(1, replies.get(1)[1]);
    }

    private static void send(Messenger messenger, Message message) {
        try {
            messenger.send(message);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
