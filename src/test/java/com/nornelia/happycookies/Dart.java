package com.nornelia.happycookies;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Flutter's Dart side of MainActivity's engine: calls the Java handlers and records what Java sends back. */
public final class Dart {
    /** A reply to one call: its value, or an error, or notImplemented; answered stays false without one. */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public boolean notImplemented;
        public Object value;
        public String error;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            error = code + ": " + message;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    private final DartExecutor executor;

    public Dart(MainActivity activity) {
        executor = activity.getFlutterEngine().getDartExecutor();
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        executor.invokeFromDart(channel, method, arguments, reply);
        return reply;
    }

    /** The Java side's invokeMethod calls on channel, from now on (Dart replies null). */
    public List<MethodCall> callsOn(String channel) {
        List<MethodCall> calls = new ArrayList<>();
        executor.setDartMethodHandler(channel, (call, result) -> {
            calls.add(call);
            result.success(null);
        });
        return calls;
    }
}
