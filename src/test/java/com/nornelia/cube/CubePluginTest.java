package com.nornelia.cube;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarivik.cloudconfig.ipc.IpcService;
import com.drarivik.cloudconfig.push.PushConfigCache;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Await;
import com.nornelia.happycookies.Dart;
import com.nornelia.happycookies.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud config on com.nornelia.cube/method; the pull's outcome comes back as onDataCallback. */
@RunWith(RobolectricTestRunner.class)
public class CubePluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Dart dart;
    private CubeDart cube;

    @Before
    public void setUp() throws Exception {
        dart = new Dart(AppProcess.launchMainActivity().getFlutterEngine());
        cube = new CubeDart(dart);
    }

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void initWithoutServerAddressFails() throws Exception {
        assertEquals("code:1,msg:no server address", cube.initCube());
    }

    @Test
    public void pullAnsweringAfterTheEngineDetachedIsDropped() {
        CubeManager.release(); // as CubePlugin.onDetachedFromEngine does
        CubeManager.dispatchResult(false, 1, "no server address"); // the pull's worker answers late
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configIsPulledReadUpdatedAndReparsed() throws Exception {
        LocalServer server = new LocalServer().serve("/config", CubeDart.config("reward", "{\"times\":\"3\"}"));
        try {
            CubeDart.pointAppAt(app, server);

            assertEquals("", cube.initCube());
            String query = server.last("/config").query;
            assertTrue(query, query.contains("package_name=com.nornelia.happycookies"));
            assertEquals("{\"times\":\"3\"}", cube.getData("reward"));
            assertNull(cube.getData("other"));

            server.serve("/config", CubeDart.config("reward", "{\"times\":\"5\"}"));
            assertNull(dart.call(CubeDart.METHOD, "updateData", null).value);
            assertEquals(Boolean.TRUE, Await.until(() -> "{\"times\":\"5\"}".equals(cube.getData("reward"))));
        } finally {
            server.stop();
        }

        try (FileWriter file = new FileWriter(PushConfigCache.getCacheFile(app))) {
            file.write(CubeDart.config("reward", "{\"times\":\"7\"}"));
        }
        assertNull(dart.call(CubeDart.METHOD, "reparseData", null).value);
        assertEquals("{\"times\":\"7\"}", cube.getData("reward"));

        shadowOf(app).clearStartedServices(); // the services the app's own start bound or started
        dart.call(CubeDart.METHOD, "startService", null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(IpcService.class.getName(), service.getComponent().getClassName());
    }
}
