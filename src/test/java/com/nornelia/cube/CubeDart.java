package com.nornelia.cube;

import android.content.Context;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import com.nornelia.happycookies.Await;
import com.nornelia.happycookies.Dart;
import com.nornelia.happycookies.LocalServer;

import io.flutter.plugin.common.MethodCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dart's side of com.nornelia.cube/method, and the setting that points the pulls at a config server. */
public class CubeDart {
    public static final String METHOD = "com.nornelia.cube/method";

    private final Dart dart;
    private final List<MethodCall> calls;

    public CubeDart(Dart dart) {
        this.dart = dart;
        calls = dart.callsOn(METHOD);
    }

    /** A config file's content: one entry of func_type 3. */
    public static String config(String section, String keyValue) {
        return "{\"data\":[{\"func_type\":3,\"section\":\"" + section + "\",\"key_value\":\""
                + keyValue.replace("\"", "\\\"") + "\"}]}";
    }

    /** initCube, then the argument of the onDataCallback that Java sends back. */
    public String initCube() throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        args.put("productName", "cookies");
        args.put("packageName", "com.nornelia.happycookies");
        args.put("minSdkVersion", "21");
        args.put("channelId", "200");
        args.put("realChannelId", "200001");
        Dart.Reply reply = dart.call(METHOD, "initCube", args);
        assertTrue(reply.answered);
        assertNull(reply.value);
        MethodCall callback = Await.until(() -> calls.isEmpty() ? null : calls.remove(0));
        assertEquals("onDataCallback", callback.method);
        return (String) callback.arguments;
    }

    public Object getData(String section) {
        Map<String, Object> args = new HashMap<>();
        args.put("funcType", 3);
        args.put("section", section);
        return dart.call(METHOD, "getData", args).value;
    }

    /** The setting that holds the config server's address: the server's /config. */
    public static void pointAppAt(Context context, LocalServer server) {
        context.getSharedPreferences(DeepCloudConfigManager.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                .putString(DeepCloudConfigManager.KEY_SERVER_ADDRESS, server.url("/config"))
                .commit();
    }
}
