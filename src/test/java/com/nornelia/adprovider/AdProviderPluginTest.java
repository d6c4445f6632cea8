package com.nornelia.adprovider;

import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Dart;
import com.nornelia.happycookies.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reward ads on com.nornelia.ad/main, events on com.nornelia.ad/callback. */
@RunWith(RobolectricTestRunner.class)
public class AdProviderPluginTest {
    private static final String METHOD = "com.nornelia.ad/main";

    private static Map<String, Object> pos(int pos) {
        Map<String, Object> args = new HashMap<>();
        args.put("pos", pos);
        return args;
    }

    private static Map<String, Object> event(String name, int pos) {
        Map<String, Object> event = pos(pos);
        event.put("name", name);
        return event;
    }

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void noRewardAdIsLoadedOrShown() throws Exception {
        Dart dart = new Dart(AppProcess.launchMainActivity().getFlutterEngine());
        Dart.Events events = dart.listen("com.nornelia.ad/callback");

        Map<Integer, String> codeMap = new HashMap<>();
        codeMap.put(1, "reward-code-1");
        Map<String, Object> init = new HashMap<>();
        init.put("appId", "ad-app-id");
        init.put("appName", "app");
        init.put("codeMap", codeMap);
        // A successful initialize answers true.
        assertEquals(true, dart.call(METHOD, "initialize", init).value);

        Dart.Reply load = dart.call(METHOD, "loadRewardAd", pos(1));
        assertTrue(load.answered);
        assertEquals(false, load.value);
        List<Object> expected = Arrays.asList(event("onStart", 1), event("onError", 1));
        assertEquals(expected, events.events);

        assertEquals(false, dart.call(METHOD, "showRewardAd", pos(1)).value);
        AppProcess.endProcesses();

        // An engine attached within 500 ms of the last gets no ad channel, and detaches cleanly.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new Dart(third.get().getFlutterEngine()).call(METHOD, "loadRewardAd", pos(1)).notImplemented);
        second.destroy();
        third.destroy();
    }
}
