package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's list of its Flutter plugins. The plugins that MainActivity adds by hand are not here.
 */
@Keep
public final class GeneratedPluginRegistrant {
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.nornelia.adprovider.AdProviderPlugin());
    flutterEngine.getPlugins().add(new com.nornelia.cube.CubePlugin());
    flutterEngine.getPlugins().add(new com.nornelia.login.LoginPlugin());
    flutterEngine.getPlugins().add(new com.nornelia.tools.ToolsPlugin());
  }
}
