package com.nornelia.callershow;

import android.app.Application;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.cmcm.common.bean.CallShowEntity;
import com.cmcm.common.bean.CallShowRingEntity;
import com.cmcm.common.bean.CallShowSettingEntity;
import com.nornelia.callershow.cache.CallShowCache;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Await;
import com.nornelia.happycookies.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the caller show rests on: its setting JSON, where its files go, and the user's own ringtone. */
@RunWith(RobolectricTestRunner.class)
public class CallShowRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void settingJsonIsReadBackAsWrittenWithDefaultsForAbsentKeysAndNullForWrongOnes() {
        AppProcess.start(app.getPackageName());
        CallShowEntity show = new CallShowEntity();
        show.setShow_id("s9");
        show.setShow_name("Rain");
        show.setShow_type(4);
        show.setM3u8_url("http://127.0.0.1/rain.mp4");
        show.setCover_url("http://127.0.0.1/rain.jpg");
        CallShowRingEntity ring = new CallShowRingEntity();
        ring.setRing_name("Drops");
        ring.setRing_path("/sdcard/drops.mp3");
        CallShowCache.getInstance().saveSetting(show, ring, 2);
        CallShowSettingEntity stored = CallShowCache.getInstance().getDefaultSetting();

        CallShowSettingEntity read = CallShowSettingParser.parseCallShowSetting(CallerShowManager.getCurrentSettingJson());
        assertEquals(stored.getId(), read.getId());
        assertEquals(stored.getRing_id(), read.getRing_id());
        assertEquals("s9", read.getShow_id());
        assertEquals(CallShowCache.DEFAULT_KEY, read.getTarget_phone_num());
        assertEquals(2, read.getStatus());
        assertEquals("Rain", read.getShowEntity().getShow_name());
        assertEquals(4, read.getShowEntity().getShow_type());
        assertEquals("http://127.0.0.1/rain.mp4", read.getShowEntity().getM3u8_url());
        assertEquals("http://127.0.0.1/rain.jpg", read.getShowEntity().getCover_url());
        assertEquals("/sdcard/drops.mp3", read.getRingEntity().getRing_path());
        assertEquals("Drops", read.getRingEntity().getRing_name());

        CallShowSettingEntity bare = CallShowSettingParser.parseCallShowSetting("{\"showEntity\":{\"show_id\":42}}");
        assertEquals(Long.valueOf(0), bare.getRing_id());
        assertEquals(1, bare.getStatus());
        assertNull(bare.getId());
        assertNull(bare.getRingEntity());
        assertEquals("42", bare.getShowEntity().getShow_id());
        assertEquals(1, bare.getShowEntity().getShow_type());

        assertNull(CallShowSettingParser.parseCallShowSetting("{\"status\":\"1\"}"));
        assertNull(CallShowSettingParser.parseCallShowSetting("{\"showEntity\":{\"show_name\":\"Rain\"}}"));
        assertNull(CallShowSettingParser.parseCallShowSetting(""));
        assertFalse(CallerShowManager.applySettingJson("{\"show_id\":\"s9\"}"));
    }

    @Test
    public void showFilesArePlacedByTypeAndHashedIdUnderTheAppFolder() throws Exception {
        String root = CallShowFileManager.getAppRootDir();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "HappyCookies").getPath(), root);
        String hashed = CallShowFileManager.getHashedName("s1");
        String mp4 = CallShowFileManager.getVideoPathByType(1, "s1");
        assertEquals(root + "/video/" + hashed + ".mp4", mp4);
        assertEquals(mp4, CallShowFileManager.getVideoPathByType(4, "s1"));
        assertEquals(root + "/video/" + hashed + ".gif", CallShowFileManager.getVideoPathByType(3, "s1"));
        assertEquals(root + "/video/" + hashed + ".gif", CallShowFileManager.getVideoPathByType(0, "s1"));
        assertEquals(new File(app.getExternalFilesDir("theme3d"), hashed).getPath(), CallShowFileManager.getVideoPathByType(2, "s1"));
        assertNotEquals(mp4, CallShowFileManager.getVideoPathByType(1, "s2"));

        // The no-media marker is written when the folder is made, not into a folder that is there.
        File marker = new File(root, "video/.nomedia");
        assertTrue(marker.exists());
        assertTrue(marker.delete());
        CallShowFileManager.getVideoDir();
        assertFalse(marker.exists());

        assertEquals("b.mp3.aac", CallShowFileManager.getAudioFile("a/b.mp3").getName());
        assertEquals("x.aac", CallShowFileManager.getAudioFile("x.aac").getName());
        assertEquals(CallShowFileManager.getHashedName("a/") + ".aac", CallShowFileManager.getAudioFile("a/").getName());
        assertNull(CallShowFileManager.getAudioFile(""));

        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent-storage"));
        assertEquals("", CallShowFileManager.getAppRootDir());
    }

    @Test
    public void theUsersOwnRingtoneIsKeptThroughCallerShowsAndPutBackWhenTheDefaultOneIsRemoved() throws Exception {
        AppProcess.start(app.getPackageName());
        TestProvider media = TestProvider.register("media");
        ContentValues own = new ContentValues();
        own.put("_data", "/system/media/audio/ringtones/Own.ogg");
        own.put("title", "Own");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE,
                "content://media/internal/audio/media/" + media.insert(own));
        LocalServer server = new LocalServer().serve("/show.mp4", new byte[]{1});
        try {
            File first = new File(app.getFilesDir(), "first.mp3");
            File second = new File(app.getFilesDir(), "second.mp3");
            Files.write(first.toPath(), new byte[]{1});
            Files.write(second.toPath(), new byte[]{2});

            assertEquals(true, setDefault(server, first));
            assertEquals(first.getPath(), ringtonePath(media));
            assertEquals(true, setDefault(server, second));
            assertEquals(second.getPath(), ringtonePath(media));
            assertEquals("/system/media/audio/ringtones/Own.ogg", CallShowCache.getInstance().getDefaultRing().getRing_path());

            CallerShowManager.setDefaultRingName(CallShowCache.DEFAULT_KEY);
            assertEquals("/system/media/audio/ringtones/Own.ogg", ringtonePath(media));
            assertNull(CallShowCache.getInstance().getDefaultSetting());
        } finally {
            server.stop();
        }

        CallShowRingEntity fromFile = RingManager.getRingEntityFromUri(Uri.parse("file:///sdcard/Ring.Tone.mp3"));
        assertEquals("Ring.Tone", fromFile.getRing_name());
        assertEquals("/sdcard/Ring.Tone.mp3", fromFile.getRing_path());
        assertEquals("default", fromFile.getRing_url());
    }

    private Object setDefault(LocalServer server, File ring) throws InterruptedException {
        String json = "{\"showEntity\":{\"show_id\":\"s1\",\"show_type\":1,\"m3u8_url\":\""
                + server.url("/show.mp4") + "\"},\"ringEntity\":{\"ring_name\":\"" + ring.getName()
                + "\",\"ring_path\":\"" + ring.getPath() + "\"}}";
        final AtomicReference<Object> reply = new AtomicReference<>();
        CallerShowManager.downloadVideo(json, ok -> reply.set(ok));
        Await.until(() -> reply.get() != null);
        return reply.get();
    }

    private String ringtonePath(TestProvider media) {
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        return media.value("_data", "_id = ?", ringtone.getLastPathSegment());
    }
}
