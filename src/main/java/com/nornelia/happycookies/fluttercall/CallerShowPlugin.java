/*
 * Forwards caller-show and default-dialer requests from a Flutter method channel to
 * CallerShowManager and DialerHelper. Channel and instance are static, so the latest registration
 * or attach replaces the shared channel, and registerWith reuses an existing instance. Most
 * branches reply at once. setCallerShow and applyDefaultDialerApp reply later, from callbacks.
 */
package com.nornelia.happycookies.fluttercall;

import com.nornelia.calltakeover.helper.DialerHelper;
import com.nornelia.callershow.CallerShowManager;
import com.cmcm.cmshow.base.ContextHolder;
import com.cmcm.common.utils.ThreadUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class CallerShowPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

	private static final String CHANNEL_NAME = "com.nornelia.callershow.channel";
	/**
	 * Set on engine attach or registration and cleared when the activity detaches.
	 */
	private static CallerShowPlugin instance;
	private static MethodChannel channel;

	public static void registerWith(PluginRegistry.Registrar registrar) {
		channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
		if (instance == null) instance = new CallerShowPlugin();
		channel.setMethodCallHandler(instance);
	}

	@Override
	public void onAttachedToEngine(FlutterPluginBinding binding) {
		instance = this;
		channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
		channel.setMethodCallHandler(this);
	}

	@Override
	public void onDetachedFromEngine(FlutterPluginBinding binding) {

	}

	@Override
	public void onAttachedToActivity(ActivityPluginBinding binding) {
	}

	@Override
	public void onDetachedFromActivityForConfigChanges() {
	}

	@Override
	public void onDetachedFromActivity() {
		instance = null;
	}

	@Override
	public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
	}

	@Override
	public void onMethodCall(MethodCall call, MethodChannel.Result result) {
		// Arguments are treated as a map for every method; the branches that read keys need one.
		Map<String, Object> map = (Map<String, Object>) call.arguments;
		switch (call.method) {
			case "setCallerShow":
				setCallerShow((String) map.get("data"), result);
				break;
			case "queryAllCallerShow":
				result.success(CallerShowManager.getAllSettingsJson());
				break;
			case "queryDefaultCallerShow":
				result.success(CallerShowManager.getCurrentSettingJson());
				break;
			case "deleteCallerShow":
				CallerShowManager.setDefaultRingName((String) map.get("target_phone_num"));
				result.success(true);
				break;
			case "updateCallShowSettings":
				result.success(CallerShowManager.applySettingJson((String) map.get("data")));
				break;
			case "getCallShowPath":
				String showId = (String) map.get("show_id");
				// type must arrive as an integer because of the unboxing cast.
				int type = (int) map.get("type");
				result.success(CallerShowManager.getShowFilePath(showId, type));
				break;
			case "applyDefaultDialerApp":
				boolean isUse = (boolean) map.get("enable");
				// The reply is sent whenever DialerHelper invokes the callback with its result.
				DialerHelper.applyDefaultDialerApp(ContextHolder.getContext(), isUse, result::success);
				break;
		}
	}

	private void setCallerShow(String data, MethodChannel.Result result) {
		// The download reports through a callback, and the reply is moved to the main thread
		// because Flutter channel replies must be sent there.
		CallerShowManager.downloadVideo(data, data1 -> ThreadUtils.runOnMainThread(() -> result.success(data1)));
	}
}
