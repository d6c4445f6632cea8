/*
 * Exposes user-statistics calls from UserStats and channel ids from AppInfo to Dart. Both
 * registration paths pass through isThrottled, so a registration within 500 ms of the previous one
 * is dropped. onMethodCall replies null for the four setter-style methods and returns the channel
 * ids as values. Any other method is answered with notImplemented. Detaching clears the handler
 * and the throttle clock.
 */
package com.nornelia.happycookies.fluttercall;

import com.nornelia.happycookies.infoc.UserStats;
import com.cmcm.cmshow.base.AppInfo;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class InfocPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "com.nornelia.happycookies.infoc/method";
    private MethodChannel channel;
    /**
     * Static, so the throttle window is shared by every instance and by both registration paths.
     */
    private static long lastCallTime = 0;

    // 防抖，防止重复初始化
    private static boolean isThrottled() {
        // lastCallTime is updated even when the call is throttled, so calls 300 ms apart keep
        // being dropped. The first call compares against 0 and passes.
        long now = System.currentTimeMillis();
        long last = lastCallTime;
        lastCallTime = now;

        // 如果上次调用距离现在不到 500ms，视为抖动
        return now - last < 500;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        if (isThrottled()) return;
        // The channel handler is a new instance, not this one; its channel is also kept in this
        // object's channel field so it can be released on detach.
        InfocPlugin instance = new InfocPlugin();
        instance.channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), CHANNEL_NAME);
        instance.channel.setMethodCallHandler(instance);
        channel = instance.channel;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Resetting lastCallTime lets an attach that comes right after this detach go through.
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
            lastCallTime = 0;
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("init".equals(call.method)) {
            UserStats.reportUserInfo();
            result.success(null);
        } else if ("handleAuthorize".equals(call.method)) {
            UserStats.markAuthorized();
            result.success(null);
        } else if ("saveUUID".equals(call.method)) {
            // call.argument reads the key from a map argument; an absent key gives null, which is
            // passed on as-is.
            String uuid = call.argument("uuid");
            UserStats.setUuid(uuid);
            result.success(null);
        } else if ("saveOpenId".equals(call.method)) {
            String open_id = call.argument("open_id");
            UserStats.setOpenId(open_id);
            result.success(null);
        } else if ("getCurrentChannelId".equals(call.method)) {
            result.success(AppInfo.getCurrentChannelId());
        } else if ("getRealChannelId".equals(call.method)) {
            result.success(AppInfo.getChannelId());
        } else {
            result.notImplemented();
        }
    }

    // 兼容早期注册方式
    public static void registerWith(PluginRegistry.Registrar registrar) {
        if (isThrottled()) return;
        InfocPlugin instance = new InfocPlugin();
        instance.channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        instance.channel.setMethodCallHandler(instance);
    }
}
