/*
 * Flutter plugin entry point that creates the method and event channels under the
 * "com.nornelia.login" names and hands them to the shared FlutterLoginHandler. The embedding path
 * (onAttachedToEngine) and the registrar path (registerWith) both pass through the same 500 ms
 * guard first. Each method call is forwarded to the handler, and notImplemented is sent back when
 * the handler returns false.
 */
package com.nornelia.login;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LoginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String METHOD_CHANNEL = "com.nornelia.login/method";
    private static final String EVENT_CHANNEL = "com.nornelia.login/event";

    /**
     * Shared by both registration paths; set to 0 on detach so the next attach always goes
     * through.
     */
    private static long lastCallTime = 0;

    /**
     * Records the current time on every call, even a rejected one. The first call compares against
     * 0 and passes. A call at t=1000 ms followed by one at t=1300 ms makes the second return true,
     * since 300 < 500.
     */
    private static boolean isCalledTooSoon() {
        long currentTime = System.currentTimeMillis();
        long previousCallTime = lastCallTime;
        lastCallTime = currentTime;
        return (currentTime - previousCallTime) < 500;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // An attach within 500 ms of the previous one, with no detach in between, is ignored, and
        // the channels already set up stay in place.
        if (isCalledTooSoon()) return;

        // Set up method channel
        final MethodChannel methodChannel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), METHOD_CHANNEL);
        // Each channel gets a new LoginPlugin as its handler; these instances keep no state of
        // their own, because every call goes to the FlutterLoginHandler singleton.
        methodChannel.setMethodCallHandler(new LoginPlugin());

        // Set up event channel
        final EventChannel eventChannel = new EventChannel(binding.getFlutterEngine().getDartExecutor(), EVENT_CHANNEL);
        FlutterLoginHandler.getInstance().attach(binding.getApplicationContext(), eventChannel);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        FlutterLoginHandler.getInstance().detach();
        lastCallTime = 0;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Unknown methods make the handler return false and are answered with notImplemented.
        if (!FlutterLoginHandler.getInstance().handleMethodCall(call, result)) {
            result.notImplemented();
        }
    }

    /**
     * Sets up the same channels through the PluginRegistry.Registrar messenger and context.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        if (isCalledTooSoon()) return;
        final MethodChannel methodChannel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL);
        methodChannel.setMethodCallHandler(new LoginPlugin());
        final EventChannel eventChannel = new EventChannel(registrar.messenger(), EVENT_CHANNEL);
        FlutterLoginHandler.getInstance().attach(registrar.context(), eventChannel);
    }
}
