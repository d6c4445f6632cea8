package com.cmcm.permission.sdk.ipc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cmcm.common.permission.ShadowNoWallpaper;
import com.cmcm.permission.sdk.dangerouspermissions.DangerousPermissionOpenActivity;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.ui.OneKeyPermissionActivity;
import com.cmcm.wrapper.HostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 5: a bound client's MSG_REQUEST gets the fix session's result, MSG_CHECK whether the
 * permissions are granted. The SDK is as this app leaves it: not initialised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNoWallpaper.class)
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

    /**
     * A new process behind the licence check, no earlier request in it, write settings and
     * notifications off: the one-key screen shows the rules the messenger loaded for scene 40.
     */
    @Test
    public void requestInANewProcessShowsTheMessengersOwnRules() {
        Application app = RuntimeEnvironment.getApplication();
        HostConfig.install(app);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Messenger service = new Messenger(Robolectric.buildService(PermissionMessengerService.class)
                .create().get().onBind(new Intent()));
        final List<Integer> replies = new ArrayList<>();
        Message request = Message.obtain(null, 0x1010, 40, 0);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what)));

        send(service, request);
        ActivityController<OneKeyPermissionActivity> screen = Robolectric.buildActivity(
                OneKeyPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Object agent = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.get(), "fixView"), "delegate");
        Object hostView = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(agent, "activityView"), "delegate"), "mDelegate");
        List<Integer> shown = new ArrayList<>();
        for (PermissionRuleBean rule : ReflectionHelpers.<List<PermissionRuleBean>>getField(hostView, "mAllPermissions")) {
            shown.add(rule.getType());
        }
        screen.get().findViewById(com.cmcm.common.R.id.close_btn).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        HostConfig.reset();

        // Scene 40's rules as the messenger loaded them (it keeps granted ones too), 31 and 10 among them.
        assertEquals(Arrays.asList(1, 3, 100, 32, 31, 2, 10), shown);
        assertEquals(Collections.singletonList(0x1011), replies);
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
