package com.nornelia.cube;

import android.content.Context;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.PluginHost;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Dart's side of com.nornelia.cube/method, and a config server on 127.0.0.1 for the pulls. */
public class CubeDart {
    public static final String METHOD = "com.nornelia.cube/method";

    private final PluginHost host;
    private final BlockingQueue<MethodCall> calls;

    public CubeDart(PluginHost host) {
        this.host = host;
        calls = host.callsTo(METHOD);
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
        PluginHost.Reply reply = host.invoke(METHOD, "initCube", args);
        assertTrue(reply.answered);
        assertNull(reply.value);
        MethodCall callback = PluginHost.await(calls::poll);
        assertEquals("onDataCallback", callback.method);
        return (String) callback.arguments;
    }

    public Object getData(String section) {
        Map<String, Object> args = new HashMap<>();
        args.put("funcType", 3);
        args.put("section", section);
        return host.invoke(METHOD, "getData", args).value;
    }

    /** Serves the config in {@link #served} at /config; closed by stop. */
    public static final class ConfigServer {
        public volatile String served;
        public volatile String lastQuery;
        public final AtomicInteger requests = new AtomicInteger();
        private final HttpServer server;

        public ConfigServer(String config) throws IOException {
            served = config;
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/config", exchange -> {
                requests.incrementAndGet();
                lastQuery = exchange.getRequestURI().getQuery();
                byte[] body = served.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        /** The setting that holds the config server's address. */
        public void pointAppAtIt(Context context) {
            context.getSharedPreferences(DeepCloudConfigManager.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(DeepCloudConfigManager.KEY_SERVER_ADDRESS,
                            "http://127.0.0.1:" + server.getAddress().getPort() + "/config")
                    .commit();
        }

        public void stop() {
            server.stop(0);
        }
    }
}
