package com.nornelia.happycookies;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start: Robolectric creates MyApplication and launches MainActivity as a phone does; this
 * plays Flutter's Dart side and no more. It sends each line "<channel> <method> <JSON arguments>"
 * of the file -Dcalls names (default src/test/resources/start/calls.txt) as Dart would, and prints
 * each reply and each call or event the Java side sends to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static final String[] METHOD_CHANNELS = {"com.nornelia.common.native_call",
            "com.nornelia.happycookies/alarm_clock_manager", "com.nornelia.happycookies/permission_sdk",
            "com.nornelia.happycookies.infoc/method", "com.nornelia.callershow.channel", "com.nornelia.login/method",
            "com.nornelia.ad/main", "com.nornelia.cube/method", "com.nornelia.tools/method"};
    private static final String[] EVENT_CHANNELS = {"com.nornelia.login/event", "com.nornelia.ad/callback"};

    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "src/test/resources/start/calls.txt");
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getFlutterEngine().getDartExecutor();
        for (String channel : METHOD_CHANNELS) {
            dart.setDartMethodHandler(channel, (call, result) -> {
                print("java calls  " + channel + " " + call.method + " " + json(call.arguments));
                result.success(null);
            });
        }
        for (String channel : EVENT_CHANNELS) {
            dart.listenFromDart(channel, null, new EventChannel.EventSink() {
                @Override
                public void success(Object event) {
                    print("event       " + channel + " " + json(event));
                }

                @Override
                public void error(String code, String message, Object details) {
                    print("event error " + channel + " " + code + ": " + message);
                }

                @Override
                public void endOfStream() {
                    print("event end   " + channel);
                }
            });
        }

        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            Object arguments = parts.length > 2 ? codec(new JSONTokener(parts[2]).nextValue()) : null;
            String name = parts[0] + " " + parts[1];
            print("dart calls  " + name + " " + json(arguments));
            dart.invokeFromDart(parts[0], parts[1], arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    print("reply       " + name + " " + json(result));
                }

                @Override
                public void error(String code, String message, Object details) {
                    print("reply error " + name + " " + code + ": " + message);
                }

                @Override
                public void notImplemented() {
                    print("reply       " + name + " notImplemented");
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
        }
        // replies and events from worker threads come back through the main looper
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** JSON as Flutter's codec hands it over: HashMap, ArrayList, Integer/Long, Double, String, Boolean. */
    private static Object codec(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, codec(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(codec(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String json(Object value) {
        return String.valueOf(JSONObject.wrap(value)).replace("\\/", "/");
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
