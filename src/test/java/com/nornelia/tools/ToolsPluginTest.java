package com.nornelia.tools;

import io.flutter.plugins.PluginHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class ToolsPluginTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenRealSizeIsTheDisplaysPixels() throws Exception {
        ActivityController<PluginHost> controller = PluginHost.start();
        PluginHost.Reply reply = controller.get().invoke("com.nornelia.tools/method", "getScreenRealSize", null);
        assertArrayEquals(new int[]{1080, 1920}, (int[]) reply.value);
        controller.destroy();
    }
}
