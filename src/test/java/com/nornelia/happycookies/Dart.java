package com.nornelia.happycookies;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Flutter's Dart side of an engine: calls the Java handlers and records what Java sends back. */
public final class Dart {
    /** A reply to one call: its value, or an error, or notImplemented; answered stays false without one. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean answered;
        public boolean notImplemented;
        public Object value;
        public String error;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            error = code + ": " + message;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }
    }

    /** The events Java sends on one event channel (an error as "error code: message"). */
    public static final class Events implements EventChannel.EventSink {
        public final List<Object> events = new CopyOnWriteArrayList<>();
        public boolean ended;

        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String code, String message, Object details) {
            events.add("error " + code + ": " + message);
        }

        @Override
        public void endOfStream() {
            ended = true;
        }
    }

    private final DartExecutor executor;

    public Dart(FlutterEngine engine) {
        executor = engine.getDartExecutor();
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        executor.invokeFromDart(channel, method, arguments, reply);
        return reply;
    }

    /** The value of a call that must be answered at once, neither with an error nor notImplemented. */
    public Object answer(String channel, String method, Object arguments) {
        Reply reply = call(channel, method, arguments);
        if (!reply.answered || reply.notImplemented || reply.error != null) {
            throw new AssertionError(channel + " " + method + ": " + (!reply.answered ? "no reply"
                    : reply.notImplemented ? "not implemented" : reply.error));
        }
        return reply.value;
    }

    /** The Java side's invokeMethod calls on channel, from now on (Dart replies null). */
    public List<MethodCall> callsOn(String channel) {
        List<MethodCall> calls = new CopyOnWriteArrayList<>();
        executor.setDartMethodHandler(channel, (call, result) -> {
            calls.add(call);
            result.success(null);
        });
        return calls;
    }

    /** Dart listens on the event channel: what Java sends there from now on. */
    public Events listen(String channel) {
        Events events = new Events();
        executor.listenFromDart(channel, null, events);
        return events;
    }
}
