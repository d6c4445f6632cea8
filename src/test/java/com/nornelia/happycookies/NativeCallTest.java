package com.nornelia.happycookies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import io.flutter.plugin.common.MethodCall;

/** Job 3: the native_call channel (share, album, wallpaper, device ids, Umeng share). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCallTest.PhoneWallpaperManager.class)
public class NativeCallTest {
    private static final String CHANNEL = "com.nornelia.common.native_call";

    /**
     * The phone's wallpaper service. Robolectric 4.18.1's own ShadowWallpaperManager names an API 36
     * class, so WallpaperManager cannot load at SDK 35 with it; this one keeps what is set.
     */
    @Implements(WallpaperManager.class)
    public static class PhoneWallpaperManager {
        static final Map<Integer, Bitmap> wallpapers = new HashMap<>();

        @Implementation
        protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        }

        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpapers.put(which, fullImage);
            return wallpapers.size();
        }
    }

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void shareSaveWallpaperIdsAndUmengShare() throws Exception {
        MainActivity activity = AppProcess.launchMainActivity();
        Dart dart = new Dart(activity.getFlutterEngine());
        List<MethodCall> fromJava = dart.callsOn(CHANNEL);
        File picture = new File(activity.getFilesDir(), "cookie.png");
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        File video = new File(activity.getFilesDir(), "cookie.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});

        // shareImage / shareVideo: the system share sheet with the file through the FileProvider
        assertEquals(true, dart.call(CHANNEL, "shareImage", Arrays.asList(picture.getPath(), "Share")).value);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(BuildConfig.FILE_PROVIDER_AUTHORITY, stream.getAuthority());
        assertEquals(true, dart.call(CHANNEL, "shareVideo", Arrays.asList(video.getPath(), "Share")).value);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());

        // saveAlbum: copied into DCIM, inserted into the media store, media scan broadcast. The app
        // writes file paths (legacy external storage); Robolectric's FakeMediaProvider only takes
        // scoped-storage inserts, so the media store here is the content resolver's record.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        assertTrue(dcim.mkdirs());
        assertEquals(true, dart.call(CHANNEL, "saveAlbum", Arrays.asList(picture.getPath())).value);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(dcim, "cookie.png").toPath()));
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements()
                .stream().filter(i -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(i.getUri())).findFirst().get();
        assertEquals(new File(dcim, "cookie.png").getAbsolutePath(),
                insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(new File(dcim, "cookie.png")), scan.getData());

        // setWallpaper: the home screen wallpaper
        assertEquals(true, dart.call(CHANNEL, "setWallpaper",
                Arrays.asList(picture.getPath(), WallpaperManager.FLAG_SYSTEM)).value);
        assertEquals(4, PhoneWallpaperManager.wallpapers.get(WallpaperManager.FLAG_SYSTEM).getWidth());

        // device ids
        Settings.System.putString(activity.getContentResolver(), "android_id", "a1b2c3d4");
        assertEquals("a1b2c3d4", dart.call(CHANNEL, "getAndroidId", null).value);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", dart.call(CHANNEL, "getIMEI", null).value);
        assertEquals("", dart.call(CHANNEL, "getOaid", null).value); // the OAID SDK supports no device here

        // shareExt through Umeng: no share target here, so the share ends in onShareError
        Map<String, String> web = new HashMap<>();
        web.put("type", "web");
        web.put("url", "https://example.com/cookie");
        web.put("title", "Cookie");
        assertEquals(true, dart.call(CHANNEL, "shareExt", Arrays.asList("WEIXIN", web)).value);
        assertEquals("onShareStart", fromJava.get(0).method);
        assertEquals("onShareError", fromJava.get(1).method);
        assertEquals(Arrays.asList("wxsession"), fromJava.get(1).arguments);
    }
}
