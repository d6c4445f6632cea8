package com.drarivik.cloudconfig.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cm.base.infoc.base.AutoPoster;
import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import com.nornelia.cube.CubeDart;
import com.nornelia.happycookies.AppProcess;
import com.nornelia.happycookies.Await;
import com.nornelia.happycookies.Dart;
import com.nornelia.happycookies.LocalServer;
import com.nornelia.infoc.InfocReporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push data for the cloud config: lines that PushDataReceiver takes in and PushConfigCache applies.
 * Each test starts with the cube initialised (no server) on a config file pulled 100 s ago.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigPushTest {
    private final long now = System.currentTimeMillis() / 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private CubeDart cube;

    @Before
    public void setUp() throws Exception {
        Dart dart = new Dart(AppProcess.launchMainActivity().getFlutterEngine());
        InfocReporter.initialize(app);
        InfocReporter.setReportState(0, false);
        cube = new CubeDart(dart);
        File config = PushConfigCache.getCacheFile(app);
        write(config, CubeDart.config("reward", "{\"a\":\"1\",\"c\":\"0\"}"));
        assertTrue(config.setLastModified((now - 100) * 1000));
        assertEquals("code:1,msg:no server address", cube.initCube());
    }

    @After
    public void tearDown() {
        AppProcess.endProcesses();
    }

    private static void write(File file, String content) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(content);
        }
    }

    private static String line(String action, String expId, long unixtime, long start, long end,
            int funcType, String section, String keyValue) throws Exception {
        JSONObject info = new JSONObject().put("exp_id", expId).put("unixtime", unixtime)
                .put("exp_starttime", start).put("exp_endtime", end);
        JSONObject data = new JSONObject().put("func_type", funcType).put("section", section)
                .put("key_value", keyValue);
        return new JSONObject().put("action", action).put("info", info).put("data", data).toString();
    }

    private void receive(String line) {
        Intent intent = new Intent(PushDataReceiver.ACTION_PUSH_DATA_RECEIVE).setPackage(app.getPackageName());
        app.sendBroadcast(intent.putExtra("data", line));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The table-87 reports (expid|event|msg) that reached the analytics library. */
    private List<String> reports() throws Exception {
        File file = new File(app.getFilesDir(), AutoPoster.REPORTS_FILE);
        List<String> found = new ArrayList<>();
        for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            JSONObject report = new JSONObject(l);
            if ("87".equals(report.optString("table"))) {
                JSONObject d = report.getJSONObject("data");
                found.add(d.optString("expid") + "|" + d.optString("event") + "|" + d.optString("msg"));
            }
        }
        return found;
    }

    private static JSONObject json(Object keyValue) throws Exception {
        return new JSONObject((String) keyValue);
    }

    @Test
    public void receivedPushLineIsMergedAndExpiredLineDropped() throws Exception {
        receive(line("push", "e1", now, 0, now + 3600, 3, "reward", "{\"b\":\"2\"}"));
        receive(line("push", "e2", now, 0, now - 10, 3, "gone", "{\"x\":\"1\"}"));
        assertEquals(2, Files.readAllLines(PushHelper.getPushDataFile(app).toPath()).size());

        // 5 s later the receiver asks itself to refresh the cache, which merges in the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PushDataReceiver.DELAY_MILLIS));
        assertEquals(Boolean.TRUE, Await.until(() -> ((String) cube.getData("reward")).contains("\"b\"")));
        JSONObject merged = json(cube.getData("reward"));
        assertEquals("1", merged.getString("a"));
        assertEquals("2", merged.getString("b"));
        assertNull(cube.getData("gone"));
        assertEquals(0, PushHelper.getPushDataFile(app).length());
        assertTrue(reports().contains("e2|ignore|merge_expired"));
    }

    @Test
    public void pullLineForcesAPullWhenItsConditionHolds() throws Exception {
        LocalServer server = new LocalServer().serve("/config", CubeDart.config("reward", "{\"a\":\"9\"}"));
        try {
            CubeDart.pointAppAt(app, server);
            JSONObject pull = new JSONObject(line("pull", "p1", now, 0, 0, 0, "", ""));
            receive(pull.put("cond", new JSONObject().put("channel_id", "999")).toString());
            assertFalse(SettingsFacade.getInstance().getBoolean(DeepCloudConfigManager.KEY_FORCE_PULL, false));

            receive(pull.put("cond", new JSONObject().put("channel_id", "200")).toString());
            assertEquals(Boolean.TRUE, Await.until(() -> "{\"a\":\"9\"}".equals(cube.getData("reward"))));
            assertEquals(1, server.count("GET", "/config"));
            assertFalse(SettingsFacade.getInstance().getBoolean(DeepCloudConfigManager.KEY_FORCE_PULL, true));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushLinesMergeInTimeOrderOnceStartedAndOnlyWhenNewerThanTheConfig() throws Exception {
        String later = line("push", "e3", now, now + 3600, 0, 3, "later", "{\"x\":\"1\"}");
        write(PushHelper.getPushDataFile(app),
                line("push", "e2", now - 5, 0, 0, 3, "reward", "{\"b\":\"3\"}") + "\n"
                + "{\"action\":\"push\",\"info\"\n" // a line cut short is dropped, the rest is merged
                + line("push", "e1", now - 10, 0, 0, 3, "reward", "{\"a\":\"2\",\"b\":\"1\"}") + "\n"
                + line("push", "e5", now - 10, 0, 0, 3, "fresh", "{\"a\":\"1\"}") + "\n"
                + line("push", "e6", now - 5, 0, 0, 3, "fresh", "{\"b\":\"2\"}") + "\n"
                + later + "\n"
                + line("push", "e4", now - 200, 0, 0, 3, "stale", "{\"y\":\"1\"}") + "\n");

        PushConfigCache.refreshCache(app);
        assertEquals(Boolean.TRUE, Await.until(() -> ((String) cube.getData("reward")).contains("\"b\"")));
        JSONObject merged = json(cube.getData("reward"));
        assertEquals("2", merged.getString("a"));
        assertEquals("3", merged.getString("b"));
        assertEquals("0", merged.getString("c"));
        // two lines for a section the config lacks: both lines' keys are kept
        JSONObject fresh = json(cube.getData("fresh"));
        assertEquals("1", fresh.getString("a"));
        assertEquals("2", fresh.getString("b"));
        assertNull(cube.getData("later"));
        assertNull(cube.getData("stale"));
        // Only the line whose experiment has not started stays for a later refresh.
        assertEquals(Collections.singletonList(later), Files.readAllLines(PushHelper.getPushDataFile(app).toPath()));
        assertTrue(reports().contains("e4|ignore|old_than_local"));
    }

    @Test
    public void abTestValueIsReportedOnceAndDeletedWhenItsExperimentEnds() throws Exception {
        File pushData = PushHelper.getPushDataFile(app);
        write(pushData, line("abtest", "a1", now, 0, now + 3600, 5, "ab", "{\"show\":true}") + "\n");
        PushConfigCache.refreshCache(app);

        assertEquals(true, PushConfigCache.getAbTestValue(5, "ab", "show", false));
        assertEquals(true, PushConfigCache.getAbTestValue(5, "ab", "show", false));
        assertEquals(Integer.valueOf(7), PushConfigCache.getAbTestValue(5, "ab", "missing", 7));
        assertEquals(1, Collections.frequency(reports(), "a1|success|merge_success"));
        assertTrue(ReportedExpStore.getInstance().isReported("a1", false));

        write(pushData, line("abtest", "a1", now, 0, now - 1, 5, "ab", "{\"show\":true}") + "\n");
        PushConfigCache.refreshCache(app);
        assertEquals(false, PushConfigCache.getAbTestValue(5, "ab", "show", false));
        assertTrue(reports().contains("a1|delete|delete_expired"));
        assertFalse(ReportedExpStore.getInstance().isReported("a1", false));
    }
}
