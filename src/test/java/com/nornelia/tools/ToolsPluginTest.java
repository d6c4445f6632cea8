package com.nornelia.tools;

import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Dart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class ToolsPluginTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenRealSizeIsTheDisplaysPixels() throws Exception {
        Dart dart = new Dart(AppProcess.launchMainActivity().getFlutterEngine());
        Dart.Reply reply = dart.call("com.nornelia.tools/method", "getScreenRealSize", null);
        assertArrayEquals(new int[]{1080, 1920}, (int[]) reply.value);
    }
}
