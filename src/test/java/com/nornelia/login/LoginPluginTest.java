package com.nornelia.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Dart;
import com.nornelia.happycookies.wxapi.WXEntryActivity;
import com.nornelia.happycookies.wxapi.WXPayEntryActivity;
import com.nornelia.login.assist.TencentAssistActivity;
import com.nornelia.login.interfaces.OnLoginListener;
import com.nornelia.login.interfaces.OnPayListener;
import com.nornelia.login.manager.LoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and pay on com.nornelia.login/method, results on com.nornelia.login/event. */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {
    private static final String METHOD = "com.nornelia.login/method";

    private final Application app = RuntimeEnvironment.getApplication();
    private Dart dart;
    private Dart.Events events;

    @Before
    public void setUp() throws Exception {
        dart = new Dart(AppProcess.launchMainActivity().getFlutterEngine());
        events = dart.listen("com.nornelia.login/event");
    }

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    private static Map<String, Object> args(int type) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("appId", "test-app-id");
        args.put("checkSignature", false);
        return args;
    }

    private Map<?, ?> lastEvent() {
        return (Map<?, ?>) events.events.get(events.events.size() - 1);
    }

    /** Dart's init, isInstalled and login for one login type. */
    private void initAndLogin(int type, boolean installed) {
        Dart.Reply init = dart.call(METHOD, "init", args(type));
        assertTrue(init.answered);
        assertNull(init.value);
        assertEquals(installed, dart.call(METHOD, "isInstalled", args(type)).value);
        Dart.Reply login = dart.call(METHOD, "login", args(type));
        assertTrue(login.answered);
    }

    private <T extends Activity> T startNext(Class<T> activityClass) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, next).create().get();
    }

    @Test
    public void deviceLoginSendsTheDeviceIdsAsJson() throws Exception {
        // No id can be read (no phone permission, no wlan0, no android id, no OAID): still an object.
        initAndLogin(256, true);
        Map<?, ?> event = lastEvent();
        assertEquals(0, event.get("option"));
        assertEquals(256, event.get("type"));
        assertEquals("success", event.get("state"));
        assertFalse(new JSONObject((String) event.get("result")).has("android_id"));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        dart.call(METHOD, "login", args(256));
        assertEquals(2, events.events.size());
        assertEquals("a1b2c3d4", new JSONObject((String) lastEvent().get("result")).getString("android_id"));
    }

    @Test
    public void weChatLoginAndPayFailWithoutWeChat() {
        initAndLogin(257, false);
        WXEntryActivity entry = startNext(WXEntryActivity.class);
        assertTrue(entry.isFinishing());
        Map<?, ?> event = lastEvent();
        assertEquals(257, event.get("type"));
        assertEquals("fail", event.get("state"));
        assertEquals("err_unknown", event.get("result"));

        Map<String, Object> pay = new HashMap<>();
        pay.put("partnerId", "p1");
        pay.put("prepayId", "wx-prepay-1");
        pay.put("nonceStr", "n1");
        pay.put("timeStamp", "1700000000");
        pay.put("sign", "s1");
        dart.call(METHOD, "pay", pay);
        startNext(WXPayEntryActivity.class);
        Map<?, ?> payEvent = lastEvent();
        assertEquals(1, payEvent.get("option"));
        assertEquals("fail", payEvent.get("state"));
        assertEquals(2, events.events.size());
    }

    /** A one-shot listener: it unregisters itself on the first result it hears. */
    private static final class OneShot implements OnLoginListener, OnPayListener {
        private final List<String> heard;

        OneShot(List<String> heard) {
            this.heard = heard;
            LoginManager.get().registerOnLoginListener(this);
            LoginManager.get().registerOnPayListener(this);
        }

        private void hear(String result) {
            heard.add(result);
            LoginManager.get().unregisterOnLoginListener(this);
            LoginManager.get().unregisterOnPayListener(this);
        }

        @Override public void onLoginSuccess(int loginType, String response) { hear("login"); }
        @Override public void onLoginFailed(int loginType, String response) { hear("login failed"); }
        @Override public void onLoginCancel(int loginType) { hear("login cancelled"); }
        @Override public void onPaySuccess(int payType) { hear("pay"); }
        @Override public void onPayFailed(int payType) { hear("pay failed"); }
        @Override public void onPayCancel(int payType) { hear("pay cancelled"); }
    }

    @Test
    public void listenersThatUnregisterOnTheirResultLetTheOthersHearIt() {
        List<String> heard = new ArrayList<>();
        new OneShot(heard);
        new OneShot(heard);
        initAndLogin(256, true);
        assertEquals(Arrays.asList("login", "login"), heard);
        assertEquals("success", lastEvent().get("state"));

        new OneShot(heard);
        new OneShot(heard);
        dart.call(METHOD, "init", args(257));
        dart.call(METHOD, "pay", new HashMap<String, Object>());
        startNext(WXPayEntryActivity.class);
        assertEquals(Arrays.asList("login", "login", "pay failed", "pay failed"), heard);
        assertEquals("fail", lastEvent().get("state"));
    }

    @Test
    public void qqLoginOpensTheAssistActivityAndFailsWithoutQq() {
        initAndLogin(258, false);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals("test-app-id", next.getStringExtra("app_id"));
        startNext(TencentAssistActivity.class);
        Map<?, ?> event = lastEvent();
        assertEquals(258, event.get("type"));
        assertEquals("fail", event.get("state"));
        assertEquals("QQ is not installed", event.get("result"));
    }
}
