package com.nornelia.happycookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nornelia.happycookies.push.PushNotifyType;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.flutter.plugin.common.MethodCall;

/** Job 5: a notification click reaches Flutter (cached until Dart is ready); MipushActivity opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String CHANNEL = "com.nornelia.common.native_call";

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void clickReachesFlutterAfterSystemPushInitAndVendorClickOpensMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Dart dart = new Dart(AppProcess.launchMainActivity().getFlutterEngine());
        List<MethodCall> fromJava = dart.callsOn(CHANNEL);

        // the push service delivers the click to the handler the app installed
        UMessage message = new UMessage();
        message.extra.put("page", "alarm");
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, message);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromJava.isEmpty());

        dart.call(CHANNEL, "systemPushInit", null);
        assertEquals("systemPushNotify", fromJava.get(0).method);
        assertEquals(Arrays.asList(PushNotifyType.clickNotifyOnRun.ordinal(), Collections.singletonMap("page", "alarm")),
                fromJava.get(0).arguments);
        dart.call(CHANNEL, "systemPushInit", null); // a second init does not send the click again
        assertEquals(1, fromJava.size());

        // a vendor channel opens MipushActivity with its message; it forwards to MainActivity and closes
        Intent vendor = new Intent(app, MipushActivity.class).putExtra("body", "{}");
        MipushActivity mipush = Robolectric.buildActivity(MipushActivity.class, vendor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(vendor, mipush.getLastMessage());
        assertEquals(MainActivity.class.getName(), shadowOf(mipush).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mipush.isFinishing());
    }
}
