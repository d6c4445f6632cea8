package com.nornelia.happycookies.fluttercall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.nornelia.happycookies.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The permission channel as MainActivity attaches it, before CMPermissionSDK has initialised (its
 * licence check refuses this package).
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest {

    private static final String CHANNEL = "com.nornelia.happycookies/permission_sdk";

    private static Dart.Reply call(Dart dart, String method, Map<String, Object> args) {
        Dart.Reply reply = dart.call(CHANNEL, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void channelAnswersAsTheUninitialisedSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        new PermissionPlugin(activity).attachToEngine(engine);
        Dart dart = new Dart(engine);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, Object> ids = Collections.<String, Object>singletonMap("ids", new int[]{10001, 10002});

        assertEquals(false, call(dart, "check", Collections.<String, Object>singletonMap("ids", new int[]{10002})).value);
        assertFalse(call(dart, "request", ids).answered);
        assertArrayEquals(new int[]{10001, 10002}, (int[]) call(dart, "getUnAuthoritiesPermissions", ids).value);
        assertArrayEquals(new int[]{3, 100, 1},
                (int[]) call(dart, "getPermissionIds", Collections.<String, Object>singletonMap("scene", 2)).value);
    }
}
