package com.nornelia.adprovider;

import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class AdProviderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static final String METHOD_CHANNEL = "com.nornelia.ad/main";
    private static final String EVENT_CHANNEL = "com.nornelia.ad/callback";
    private static MethodChannel methodChannel;
    private static EventChannel eventChannel;
    private static long lastCallTime;

    /** 防止多次调用 */
    private static boolean isThrottled() {
        // lastCallTime is updated on every call, throttled or not. Calls at 0, 400 and 800 ms are
        // all throttled after the first, because each is compared only with the one just before
        // it.
        long now = System.currentTimeMillis();
        long lastCall = AdProviderPlugin.lastCallTime;
        AdProviderPlugin.lastCallTime = now;
        return now - lastCall < 500;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.e("AdProvider","-- onAttachedToActivity");
        AdManager.getInstance().setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        AdManager.getInstance().setActivity(binding.getActivity());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // A second engine attach within 500 ms, with no detach in between, returns here, leaving the
        // context and channels from the first attach in place.
        if (isThrottled()) {
            return;
        }

        AdManager.getInstance().setContext(flutterPluginBinding.getApplicationContext());
        methodChannel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), METHOD_CHANNEL);
        // A fresh plugin instance handles calls; all shared state lives in the static fields and
        // the AdManager singleton.
        methodChannel.setMethodCallHandler(new AdProviderPlugin());
        eventChannel = new EventChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), EVENT_CHANNEL);
        // initChannel builds a RewardAdChannel only when none exists, so later engines reuse the
        // first handler until release clears it.
        AdManager.getInstance().initChannel(eventChannel);
    }

    @Override
    public void onDetachedFromActivity() {
        // This also clears the context and the channel handler. Method calls are not dispatched
        // again until an engine attach creates a new handler.
        AdManager.getInstance().release();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // A throttled attach set nothing up, and the channels may already be gone.
        if (methodChannel == null) {
            return;
        }
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        AdManager.getInstance().release();

        eventChannel.setStreamHandler(null);
        eventChannel = null;
        lastCallTime = 0;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The call gets no reply when the handler is null: before the first engine attach, or
        // after release.
        RewardAdChannel handler = AdManager.getInstance().getChannelHandler();
        if (handler != null) {
            handler.dispatch(call, result);
        }
    }

    /**
     * Sets up the context, the method channel and the event channel.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        AdManager.getInstance().setContext(registrar.context());
        MethodChannel channel = new MethodChannel(registrar.messenger(), METHOD_CHANNEL);
        channel.setMethodCallHandler(new AdProviderPlugin());
        eventChannel = new EventChannel(registrar.messenger(), EVENT_CHANNEL);
        AdManager.getInstance().initChannel(eventChannel);
    }

}
