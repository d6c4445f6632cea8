/*
 * Connects a Flutter method channel to CubeManager, supporting both the older Registrar
 * registration and the FlutterPlugin engine lifecycle. Each registration creates a new channel and
 * handler and attaches them to CubeManager, replacing what was stored; detaching clears it.
 * onMethodCall maps method names to CubeManager calls, replying with success, notImplemented for
 * unknown names, or an error for any exception.
 */
package com.nornelia.cube;

import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class CubePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  private static final String TAG = "CubePlugin";
  private static final String CHANNEL_NAME = "com.nornelia.cube/method";

  public CubePlugin() {

  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
    channel.setMethodCallHandler(new CubePlugin());
    CubeManager.attach(registrar.context().getApplicationContext(), channel);
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    final MethodChannel channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(),
        CHANNEL_NAME);
    channel.setMethodCallHandler(new CubePlugin());
    CubeManager.attach(binding.getApplicationContext(), channel);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    CubeManager.release();
  }


  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    final String method = call.method;
    try {
      if (method.equals("initCube")) {
        Log.d(TAG, "onMethodCall: initCube");
        String productName = call.argument("productName");
        String packageName = call.argument("packageName");
        String minSdkVersion = call.argument("minSdkVersion");
        String channelId = call.argument("channelId");
        String realChannelId = call.argument("realChannelId");
        // The minSdkVersion argument fills the apkVer slot. success(null) answers at once; the
        // init outcome comes later through onDataCallback.
        CubeManager.initCube(productName, packageName, minSdkVersion,
            channelId, realChannelId);
        result.success(null);
      } else if (method.equals("startService")) {
        CubeManager.startService();
        result.success(null);
      } else if (method.equals("getData")) {
        // Unboxed when passed on, so a missing or null funcType throws a NullPointerException that
        // the catch turns into an error with code -1.
        Integer funcType = call.argument("funcType");
        String section = call.argument("section");
        String data = CubeManager.getData(funcType, section);
        result.success(data);
      } else if (method.equals("updateData")){
        CubeManager.updateData();
        result.success(null);
      } else if (method.equals("reparseData")) {
        CubeManager.reparseData();
        result.success(null);
      } else {
        result.notImplemented();
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Every failure uses code "-1" with the exception message as text, which may be null.
      result.error("-1", e.getMessage(), null);
    }
  }
}
