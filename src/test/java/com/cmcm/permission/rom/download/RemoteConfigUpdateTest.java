package com.cmcm.permission.rom.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.cache.PermissionPrefs;
import com.cmcm.permission.sdk.modle.PermissionRuleManager;
import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.wrapper.HostConfig;
import com.nornelia.happycookies.Await;
import com.nornelia.happycookies.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job 7: with romUrl and ruleUrl in the SDK config, initialisation fetches a newer ROM config zip
 * from a server on 127.0.0.1, checks and unpacks it, then posts for the rules of the ROM id it now
 * resolves, and the rule loading uses what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigUpdateTest {

    /** A ROM file as RomInfoParser reads it (the item's id key is blank in this build). */
    private static final String ROM_FILE = "{\"version\":2,\"rom_items\":[{\"\":905,\"feature_items\":"
            + "[{\"key\":\"ro.build.version.sdk\",\"value\":\"35\",\"condition\":\"equal\"}]}]}";
    private static final String RULES = "{\"version\":3,\"permission\":[{\"type\":2,\"title\":\"downloaded\","
            + "\"intent\":{\"action\":\"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS\"},"
            + "\"action\":[{\"id\":7,\"locate_node\":{\"find_texts\":[\"$app\"]}}]}]}";

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("cm_cn_permission.json"));
            out.write(ROM_FILE.getBytes(StandardCharsets.UTF_8));
        }
        byte[] zip = bytes.toByteArray();
        server = new LocalServer().serve("/rom.zip", zip);
        announceZip(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip))));
        serveRules(RULES);
    }

    @After
    public void stopServer() {
        server.stop();
        HostConfig.reset();
    }

    private void announceZip(String md5) {
        server.serve("/rom", "{\"version\":2,\"url\":\"" + server.url("/rom.zip") + "\",\"md5\":\"" + md5
                + "\"}");
    }

    private void serveRules(String rulesData) {
        server.serve("/rule", "{\"ret\":1,\"data\":" + JSONObject.quote(rulesData) + "}");
    }

    /** The body of the last post for rules, or null before it. */
    private String postedBody() {
        LocalServer.Request post = server.last("/rule");
        return post == null ? null : post.body;
    }

    @Test
    public void newerConfigIsFetchedCheckedUnpackedAndUsedByTheRuleLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostConfig.install(app, server.url("/rom"), server.url("/rule"));

        File ruleFile = new File(PermissionRuleManager.getRuleFilePath());
        Await.until(ruleFile::exists);

        assertTrue(new File(DeviceUtil.getSdkDir(), "cm_cn_permission.json").exists());
        assertFalse(new File(DeviceUtil.getSdkDir(), "cm_cn_permission.zip").exists());
        assertEquals(2, PermissionPrefs.getInstance(app).getCloudVersion());
        JSONObject posted = new JSONObject(postedBody());
        assertEquals("905", posted.getString("rom_id"));
        assertEquals("0", posted.getString("ver"));
        assertTrue(ruleFile.exists());

        PermissionRuleSet set = new PermissionRuleSet();
        set.loadForType(40);
        assertEquals(905, set.getRuleVersion());
        assertEquals(1, set.rules.size());
        assertEquals("downloaded", set.rules.get(0).getTitle());
        assertEquals("Happy Cookies",
                set.rules.get(0).getActionBeanList().get(0).getLocateNode().getFindTextList().get(0));
    }

    @Test
    public void zipFailingItsChecksumAndBrokenRuleDataAreDropped() throws Exception {
        announceZip("0123456789abcdef0123456789abcdef");
        serveRules("<html>busy</html>");
        Application app = RuntimeEnvironment.getApplication();
        HostConfig.install(app, server.url("/rom"), server.url("/rule"));

        Await.until(this::postedBody);
        Thread.sleep(200);

        assertEquals("902", new JSONObject(postedBody()).getString("rom_id"));
        assertEquals(0, PermissionPrefs.getInstance(app).getCloudVersion());
        assertFalse(new File(DeviceUtil.getSdkDir(), "cm_cn_permission.json").exists());
        assertFalse(new File(PermissionRuleManager.getRuleFilePath()).exists());
        PermissionRuleSet set = new PermissionRuleSet();
        set.loadForType(40);
        assertEquals(7, set.rules.size());
    }
}
