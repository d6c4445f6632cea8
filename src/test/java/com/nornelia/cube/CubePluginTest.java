package com.nornelia.cube;

import android.content.Intent;

import com.drarivik.cloudconfig.ipc.IpcService;
import com.drarivik.cloudconfig.push.PushConfigCache;

import io.flutter.plugins.PluginHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud config on com.nornelia.cube/method; the pull's outcome comes back as onDataCallback. */
@RunWith(RobolectricTestRunner.class)
public class CubePluginTest {
    private ActivityController<PluginHost> controller;
    private PluginHost host;
    private CubeDart cube;

    @Before
    public void setUp() throws Exception {
        controller = PluginHost.start();
        host = controller.get();
        cube = new CubeDart(host);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void initWithoutServerAddressFails() throws Exception {
        assertEquals("code:1,msg:no server address", cube.initCube());
    }

    @Test
    public void configIsPulledReadUpdatedAndReparsed() throws Exception {
        CubeDart.ConfigServer server = new CubeDart.ConfigServer(CubeDart.config("reward", "{\"times\":\"3\"}"));
        try {
            server.pointAppAtIt(host);

            assertEquals("", cube.initCube());
            assertTrue(server.lastQuery, server.lastQuery.contains("package_name=com.nornelia.happycookies"));
            assertEquals("{\"times\":\"3\"}", cube.getData("reward"));
            assertNull(cube.getData("other"));

            server.served = CubeDart.config("reward", "{\"times\":\"5\"}");
            assertNull(host.invoke(CubeDart.METHOD, "updateData", null).value);
            assertEquals(Boolean.TRUE, PluginHost.await(() -> "{\"times\":\"5\"}".equals(cube.getData("reward"))));
        } finally {
            server.stop();
        }

        try (FileWriter file = new FileWriter(PushConfigCache.getCacheFile(host))) {
            file.write(CubeDart.config("reward", "{\"times\":\"7\"}"));
        }
        assertNull(host.invoke(CubeDart.METHOD, "reparseData", null).value);
        assertEquals("{\"times\":\"7\"}", cube.getData("reward"));

        shadowOf(PluginHost.app()).clearStartedServices(); // the services the app's own start bound or started
        host.invoke(CubeDart.METHOD, "startService", null);
        Intent service = shadowOf(PluginHost.app()).getNextStartedService();
        assertEquals(IpcService.class.getName(), service.getComponent().getClassName());
    }
}
