package com.cmcm.common.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Await;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Preload: the bundled media are copied out and a downloaded resource zip is unpacked into its folder. */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void startLoadCopiesBundledFilesAndUnzipsResourceIntoItsFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a previous start recorded the config's version and the resource zip has been downloaded
        SettingsFacade.getInstance().setInt("key_resource_version", 1);
        File base = new File(app.getFilesDir(), "happycookies");
        File folder = new File(base, "resource_1");
        assertTrue(folder.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "resource_1.zip")))) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("resource".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }

        // a new main process: its MyApplication starts the load
        AppProcess.start(app.getPackageName());

        File video = new File(base, "remind_video/default.mp4");
        File music = new File(base, "pre_load/goodnight_bgm.ogg");
        File unzipped = new File(folder, "a.txt");
        Await.until(() -> unzipped.exists() && video.length() > 0 && music.length() > 0);
        assertArrayEquals(asset(app, "default.mp4"), Files.readAllBytes(video.toPath()));
        assertArrayEquals(asset(app, "goodnight_bgm.ogg"), Files.readAllBytes(music.toPath()));
        assertEquals("resource", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(base, "resource_1a.txt").exists());
        assertEquals(unzipped, ResourceManager.getInstance().getResourceFile(1, 0));
    }

    private static byte[] asset(Application app, String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }
}
