package com.nornelia.happycookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.cmshow.base.preference.impl.SettingsFacade;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Job 4: the infoc channel stores what Dart gives it and reports user info through InfocReporter. */
@RunWith(RobolectricTestRunner.class)
public class InfocChannelTest {
    private static final String CHANNEL = "com.nornelia.happycookies.infoc/method";

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    @Test
    public void savedIdsAndAuthorizationReachSettingsAndTheUserInfoReport() throws Exception {
        MainActivity activity = AppProcess.launchMainActivity();
        Dart dart = new Dart(activity.getFlutterEngine());

        assertEquals("200001", dart.call(CHANNEL, "getCurrentChannelId", null).value);
        assertEquals("200001", dart.call(CHANNEL, "getRealChannelId", null).value);

        // the calls that only store or report, in the order Dart makes them: each answers
        assertTrue(dart.call(CHANNEL, "init", null).answered);
        assertTrue(dart.call(CHANNEL, "saveUUID", Collections.singletonMap("uuid", "u-42")).answered);
        assertTrue(dart.call(CHANNEL, "saveOpenId", Collections.singletonMap("open_id", "o-7")).answered);
        assertTrue(dart.call(CHANNEL, "handleAuthorize", null).answered);
        shadowOf(Looper.getMainLooper()).idle(); // the public data goes to the reporting process by broadcast
        assertEquals("u-42", SettingsFacade.getInstance().getString("sp_key_ft_user_uuid_flag", null));
        assertEquals("o-7", SettingsFacade.getInstance().getString("sp_key_ft_user_open_id_flag", null));
        assertTrue(SettingsFacade.getInstance().getBoolean("sp_key_ft_user_authorized_flag", false));

        assertTrue(dart.call(CHANNEL, "init", null).answered); // the next start's report
        List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), "infoc_reports.jsonl").toPath(),
                StandardCharsets.UTF_8);
        JSONObject report = new JSONObject(lines.get(lines.size() - 1));
        assertEquals("happycookies_infoc_active", report.getString("table"));
        assertEquals("AUTHORIZED", report.getString("state"));
        JSONObject publicData = report.getJSONObject("public");
        assertEquals("200001", publicData.getString("_channel"));
        assertEquals("u-42", publicData.getString("uuid"));
        assertEquals("o-7", publicData.getString("open_id"));
        JSONObject values = report.getJSONObject("data");
        assertEquals("u-42", values.getString("uuid"));
        assertEquals("o-7", values.getString("open_id"));
        assertEquals("200001", values.getString("cn"));
        assertEquals("20200709212905", values.getString("buildid"));
    }
}
