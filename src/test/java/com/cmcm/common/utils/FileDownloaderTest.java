package com.cmcm.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornelia.happycookies.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** FileDownloader against an HTTP server on 127.0.0.1 that serves one file. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private static final byte[] CONTENT = "video bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer().serve("/show.mp4", CONTENT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private boolean download(String url, File target) throws Exception {
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        assertTrue(FileDownloader.downloadFile(url, target.getPath(), new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                done.countDown();
            }

            @Override
            public void onFailure() {
                done.countDown();
            }
        }));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return ok[0];
    }

    @Test
    public void fetchesFileIntoTargetAndMissingFileFails() throws Exception {
        File target = new File(tmp.getRoot(), "show.mp4");
        assertTrue(download(server.url("/show.mp4"), target));
        assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));

        File missing = new File(tmp.getRoot(), "missing.mp4");
        assertFalse(download(server.url("/missing.mp4"), missing));
        assertFalse(missing.exists());
    }

    @Test
    public void fileOfTheRemoteSizeIsNotFetchedAgain() throws Exception {
        File target = tmp.newFile("show.mp4");
        Files.write(target.toPath(), "other bytes".getBytes(StandardCharsets.UTF_8));

        assertTrue(download(server.url("/show.mp4"), target));
        assertEquals(0, server.count("GET", "/show.mp4"));
    }
}
