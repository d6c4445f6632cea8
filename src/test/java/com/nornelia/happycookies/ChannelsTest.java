package com.nornelia.happycookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Job 2: MainActivity registers every channel; one call on each gets its handler's answer. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void everyChannelAnswersFromItsHandler() throws Exception {
        Dart dart = new Dart(AppProcess.launchMainActivity().getFlutterEngine());

        assertTrue(dart.answer("com.nornelia.common.native_call", "getOaid", null) instanceof String);
        dart.answer("com.nornelia.happycookies/alarm_clock_manager", "getAllSavedAlarm", null); // no alarms: null
        assertEquals(false, dart.answer("com.nornelia.happycookies/permission_sdk", "check",
                Collections.singletonMap("ids", new int[]{10001})));
        assertEquals("200001", dart.answer("com.nornelia.happycookies.infoc/method", "getCurrentChannelId", null));
        assertEquals("[]", dart.answer("com.nornelia.callershow.channel", "queryAllCallerShow", new HashMap<>()));
        Map<String, Object> device = new HashMap<>();
        device.put("type", 256);
        assertEquals(true, dart.answer("com.nornelia.login/method", "isInstalled", device));
        assertEquals(false, dart.answer("com.nornelia.ad/main", "showRewardAd", Collections.singletonMap("pos", 1)));
        Map<String, Object> data = new HashMap<>();
        data.put("funcType", 1);
        data.put("section", "none");
        assertNull(dart.answer("com.nornelia.cube/method", "getData", data));
        assertEquals(2, ((int[]) dart.answer("com.nornelia.tools/method", "getScreenRealSize", null)).length);
    }
}
