/*
 * Flutter plugin exposing one method, getScreenRealSize, which returns the real screen size from
 * DisplayUtils as an int array. Both registration paths, onAttachedToEngine and the static
 * registerWith, create a channel with a new handler that carries the application context, and skip
 * registering if another registration happened within 500 ms.
 */
package com.nornelia.tools;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ToolsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private Context appContext;
    private static final String CHANNEL_NAME = "com.nornelia.tools/method";
    /**
     * Static, so the 500 ms window is shared by both registration paths and all instances.
     */
    private static long lastCallTime = 0;

    public ToolsPlugin withContext(final Context context) {
        this.appContext = context;
        return this;
    }

    /**
     * Plugin registration.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        if (isCalledTooFrequently()) {
            return;
        }
        final MethodChannel channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), CHANNEL_NAME);
        // A fresh instance handles the calls, so this plugin object keeps no context.
        channel.setMethodCallHandler(new ToolsPlugin().withContext(binding.getApplicationContext()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        
    }

    @Override
    public void onMethodCall(@NonNull final MethodCall call, @NonNull final MethodChannel.Result result) {
        if (call.method.equals("getScreenRealSize")) {
            final int[] size = DisplayUtils.getRealScreenSize(appContext);
            result.success(size);
        } else {
            result.notImplemented();
        }
    }

    private static boolean isCalledTooFrequently() {
        final long now = System.currentTimeMillis();
        final long last = lastCallTime;
        lastCallTime = now;
        // Each call stamps the time even when rejected, so calls 300 ms apart keep extending the
        // block; the first call, with last at 0, passes.
        if (now - last < 500) {
            return true;
        }
        return false;
    }

    /**
     * Plugin registration, old way.
     */
    public static void registerWith(final PluginRegistry.Registrar registrar) {
        if (isCalledTooFrequently()) {
            return;
        }

        final MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(new ToolsPlugin().withContext(registrar.context()));
    }
}
