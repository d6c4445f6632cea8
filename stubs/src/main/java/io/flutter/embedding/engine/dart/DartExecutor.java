// Stand-in for the Flutter embedding (not served by any registry): the engine's messenger. It keeps,
// per channel name, the Java side's handlers and the Dart side's method handler; the Dart side is
// played by whoever calls invokeFromDart / setDartMethodHandler / listenFromDart / cancelFromDart.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** Stands for a Java-side invokeMethod with no callback: Dart's reply is dropped. */
    private static final MethodChannel.Result DROPPED_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartMethodHandlers = new ConcurrentHashMap<>();

    private static <V> void putOrRemove(Map<String, V> map, String channel, V value) {
        if (value == null) {
            map.remove(channel);
        } else {
            map.put(channel, value);
        }
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        putOrRemove(methodHandlers, channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        putOrRemove(streamHandlers, channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler dart = dartMethodHandlers.get(channel);
        if (dart == null) {
            if (result != null) {
                result.notImplemented();
            }
            return;
        }
        dart.onMethodCall(call, result != null ? result : DROPPED_REPLY);
    }

    // ---- The Dart side ----

    /**
     * Calls the Java handler of channel on this thread; notImplemented() when none is set. As in the
     * engine, a RuntimeException thrown by the handler is replied as error("error", message, stack).
     */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    /** Where the Java side's MethodChannel.invokeMethod on channel lands; null removes it. */
    public void setDartMethodHandler(String channel, MethodChannel.MethodCallHandler handler) {
        putOrRemove(dartMethodHandlers, channel, handler);
    }

    /** Dart starts listening on channel: the registered StreamHandler's onListen, if any. */
    public void listenFromDart(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(arguments, sink);
        }
    }

    /** Dart cancels its subscription on channel: the registered StreamHandler's onCancel, if any. */
    public void cancelFromDart(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onCancel(arguments);
        }
    }
}
