package com.nornelia.callershow;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.common.bean.CallShowRingEntity;
import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.calltakeover.helper.DialerCallbackActivity;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Await;
import com.nornelia.happycookies.Dart;
import com.nornelia.happycookies.LocalServer;
import com.nornelia.happycookies.fluttercall.CallerShowPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The caller-show channel as MainActivity registers it, called as the Dart side calls it. */
@RunWith(RobolectricTestRunner.class)
public class CallerShowChannelTest {
    private static final String CHANNEL = "com.nornelia.callershow.channel";
    private static final String NUMBER = "13800000000";
    private static final byte[] VIDEO = "not really an mp4".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    private Dart dart;
    private TestProvider contacts;
    private long contactId;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppProcess.start(app.getPackageName());
        TestProvider.register("media");
        contacts = TestProvider.register(ContactsContract.AUTHORITY);
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Alice");
        contact.put("number", NUMBER);
        contactId = contacts.insert(contact);
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(new CallerShowPlugin());
        dart = new Dart(engine);
        server = new LocalServer().serve("/show.mp4", VIDEO);
    }

    @After
    public void tearDown() {
        server.stop();
        AppProcess.endProcesses();
    }

    private Object call(String method, Object args) throws InterruptedException {
        Dart.Reply reply = dart.call(CHANNEL, method, args);
        assertNotNull("no reply", Await.until(() -> reply.answered));
        return reply.value;
    }

    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String setting(String video, String ringPath) {
        return "{\"target_phone_num\":\"" + NUMBER + "\",\"status\":1,\"showEntity\":{\"show_id\":\"s1\",\"show_name\":\"Sea\","
                + "\"show_type\":1,\"m3u8_url\":\"" + server.url(video) + "\"},"
                + "\"ringEntity\":{\"ring_name\":\"Waves\",\"ring_path\":\"" + ringPath + "\"}}";
    }

    @Test
    public void setCallerShowDownloadsTheVideoStoresTheSettingAndSetsTheContactsRing() throws Exception {
        File ring = new File(app.getFilesDir(), "waves.mp3");
        Files.write(ring.toPath(), new byte[]{1, 2, 3});

        assertEquals(true, call("setCallerShow", args("data", setting("/show.mp4", ring.getPath()))));

        String path = (String) call("getCallShowPath", args("show_id", "s1", "type", 1));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(path).toPath()));
        assertEquals("s1", CallShowCache.getInstance().findSettingByPhone(NUMBER).getShow_id());
        String ringtone = contacts.value("custom_ringtone", "_id = ?", String.valueOf(contactId));
        assertTrue(ringtone, ringtone.startsWith("content://media/"));

        assertEquals(false, call("setCallerShow", args("data", setting("/missing.mp4", ring.getPath()))));
    }

    @Test
    public void settingsAreQueriedUpdatedAndDeleted() throws Exception {
        CallShowCache cache = CallShowCache.getInstance();
        CallShowEntity show = new CallShowEntity();
        show.setShow_id("s1");
        show.setShow_type(1);
        cache.saveSetting(show, null, 1);
        CallShowRingEntity ring = new CallShowRingEntity();
        ring.setRing_name("Waves");
        ring.setRing_path("/sdcard/waves.mp3");
        cache.saveSettingForPhone(NUMBER, show, ring, 1);
        ContentValues values = new ContentValues();
        values.put("custom_ringtone", "content://media/external/audio/media/7");
        contacts.update(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath(String.valueOf(contactId)).build(), values, null, null);

        String all = (String) call("queryAllCallerShow", null);
        assertTrue(all, all.contains("\"target_phone_num\":\"default\"") && all.contains("\"target_phone_num\":\"" + NUMBER + "\""));
        assertTrue(all, all.contains("\"ring_name\":\"Waves\""));
        String current = (String) call("queryDefaultCallerShow", null);
        assertTrue(current, current.contains("\"showEntity\":{") && current.contains("\"target_phone_num\":\"default\""));

        String numberSetting = new com.google.gson.Gson().toJson(cache.findSettingByPhone(NUMBER)).replace("\"status\":1", "\"status\":0");
        assertEquals(true, call("updateCallShowSettings", args("data", numberSetting)));
        assertEquals(0, cache.findSettingByPhone(NUMBER).getStatus());

        assertEquals(true, call("deleteCallerShow", args("target_phone_num", NUMBER)));
        assertNull(cache.findSettingByPhone(NUMBER));
        assertNull(contacts.value("custom_ringtone", "_id = ?", String.valueOf(contactId)));
        assertNotNull(cache.getDefaultSetting());
    }

    /** A number given with spaces is stored without them, and deleting it with them finds it. */
    @Test
    public void aSpacedNumberIsDeletedAsSavingStoredIt() throws Exception {
        String spaced = "155 6677 8899";
        assertEquals(true, call("setCallerShow", args("data", setting("/show.mp4", "").replace(NUMBER, spaced))));
        assertNotNull(CallShowCache.getInstance().findSettingByPhone(spaced));

        assertEquals(true, call("deleteCallerShow", args("target_phone_num", spaced)));
        assertNull(CallShowCache.getInstance().findSettingByPhone(spaced));
    }

    @Test
    public void applyDefaultDialerAppAsksTheSystemAndAnswersItsChoice() throws Exception {
        Dart.Reply reply = dart.call(CHANNEL, "applyDefaultDialerApp", args("enable", true));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialerCallbackActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DialerCallbackActivity> controller = Robolectric.buildActivity(DialerCallbackActivity.class, started).setup();
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, request.getAction());
        assertEquals(app.getPackageName(), request.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
        assertNull(reply.value);

        // The user agrees: the system makes the app the default dialer and returns.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);

        assertEquals(true, reply.value);
        assertTrue(controller.get().isFinishing());
    }
}
