package io.flutter.plugins;

import android.app.Application;
import android.os.Looper;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.cmcm.cmshow.base.process.ProcessUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: a FlutterActivity whose engine gets the app's plugins from
 * GeneratedPluginRegistrant.registerWith, as MainActivity's configureFlutterEngine does, and the
 * Dart side of the channels (replies, events and calls from Java, recorded).
 */
public class PluginHost extends FlutterActivity {
    /** LoginPlugin, AdProviderPlugin and ToolsPlugin ignore an engine attached within 500 ms of the last. */
    private static long lastAttach;

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        GeneratedPluginRegistrant.registerWith(engine);
        lastAttach = System.currentTimeMillis();
    }

    /**
     * What MyApplication.onCreate sets up before any plugin runs (the process, the settings and
     * BaseApp's app context), for as long as MyApplication is not in the build.
     */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        if (BaseApp.getContext() != app) {
            ProcessUtils.init(app);
            SettingsFacade.initialize(app);
            new BaseApp() {
                @Override
                protected void onInit() {
                }
            }.init(app);
        }
        return app;
    }

    public static ActivityController<PluginHost> start() throws InterruptedException {
        app();
        long wait = lastAttach + 510 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        return Robolectric.buildActivity(PluginHost.class).setup();
    }

    public DartExecutor dart() {
        return getFlutterEngine().getDartExecutor();
    }

    /** Dart's call of method on channel; the reply, if any, is in the returned Reply. */
    public Reply invoke(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        dart().invokeFromDart(channel, method, arguments, reply);
        return reply;
    }

    public Events listen(String channel) {
        Events events = new Events();
        dart().listenFromDart(channel, null, events);
        return events;
    }

    /** Records the Java side's invokeMethod calls on channel. */
    public BlockingQueue<MethodCall> callsTo(String channel) {
        BlockingQueue<MethodCall> calls = new LinkedBlockingQueue<>();
        dart().setDartMethodHandler(channel, (call, result) -> {
            calls.add(call);
            result.success(null);
        });
        return calls;
    }

    /**
     * Runs the main looper until value gives something other than null or false, for at most 10 s
     * (worker threads post to it); null when it never does.
     */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        return null;
    }

    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String error;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            error = errorCode + ":" + errorMessage;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }
    }

    public static final class Events implements EventChannel.EventSink {
        public final List<Object> events = new ArrayList<>();
        public boolean ended;

        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            events.add("error " + errorCode + ":" + errorMessage);
        }

        @Override
        public void endOfStream() {
            ended = true;
        }
    }
}
