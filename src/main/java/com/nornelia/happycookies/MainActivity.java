/*
 * Hosts the Flutter UI and wires native method handlers and plugins into its engine.
 * configureFlutterEngine registers each handler with the shared NativeCallManager and keeps
 * references to the share and push handlers. Later lifecycle callbacks forward results to the
 * share handler and release it. A chain of private helpers turns a push intent into plain text: it
 * reads the push message from the extras, pulls out its "b" field and decrypts it. Each step
 * returns null on failure.
 */
package com.nornelia.happycookies;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.nornelia.happycookies.fluttercall.AlarmClockPlugin;
import com.nornelia.happycookies.fluttercall.CallerShowPlugin;
import com.nornelia.happycookies.fluttercall.FileMethodHandler;
import com.nornelia.happycookies.fluttercall.InfocPlugin;
import com.nornelia.happycookies.fluttercall.NativeCallManager;
import com.nornelia.happycookies.fluttercall.PermissionPlugin;
import com.nornelia.happycookies.fluttercall.SetWallpaperHandler;
import com.nornelia.happycookies.fluttercall.ShareMethodHandler;
import com.nornelia.happycookies.fluttercall.SystemInfoHandler;
import com.nornelia.happycookies.fluttercall.SystemPush;
import com.nornelia.happycookies.push.PushManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.android.agoo.control.AgooFactory;

public class MainActivity extends FlutterActivity {
  private SystemPush systemPush;
  private ShareMethodHandler shareHandler;

  /**
   * Any exception from the decryption call is logged and swallowed, so callers only ever see a
   * decrypted string or null.
   */
  private String decryptMessage(String msgBody) {
    Log.d("MainActivity", "parseEncryptedMsg: " + msgBody);
    try {
      return AgooFactory.parseEncryptedMsg(msgBody);
    } catch (Exception e) {
      Log.e("MainActivity", "parseEncryptedMsg, error:", e);
    }
    return null;
  }

  void registerPush() {
    // systemPush must already be assigned, which is why configureFlutterEngine calls this only
    // after creating it.
    PushManager.setPushCallback(systemPush);
  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine engine) {
    GeneratedPluginRegistrant.registerWith(engine);
    NativeCallManager.getInstance().attachToEngine(engine);
    // The handler is kept in a field because onActivityResult and onDestroy forward to it later.
    NativeCallManager.getInstance().registerTarget(shareHandler = new ShareMethodHandler(this));
    NativeCallManager.getInstance().registerTarget(new FileMethodHandler());
    NativeCallManager.getInstance().registerTarget(new SetWallpaperHandler(getApplicationContext()));
    NativeCallManager.getInstance().registerTarget(new SystemInfoHandler(getApplicationContext()));
    NativeCallManager.getInstance().registerTarget(systemPush = new SystemPush());

    PermissionPlugin permissionPlugin = new PermissionPlugin(this);
    permissionPlugin.attachToEngine(engine);
    engine.getPlugins().add(new AlarmClockPlugin());
    engine.getPlugins().add(new InfocPlugin());
    engine.getPlugins().add(new CallerShowPlugin());
    // Runs last, so the push callback registered here is the SystemPush instance created just
    // above.
    registerPush();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Relies on configureFlutterEngine having run, because shareHandler is only set there.
    shareHandler.onResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PushManager.appStart(this);
  }

  /**
   * Shows an inflated layout until Flutter is ready, then clears the window background so the
   * Flutter view shows through.
   */
  private static final class WindowSplashScreen implements SplashScreen {
    private View    splashView;
    private Window  window;

    @Override
    public View createSplashView(@NonNull Context context, Bundle savedInstanceState) {
      if (splashView != null) {
        return splashView;
      }
      // The view is cached per instance, so repeated calls on one splash screen return the same
      // inflated view. A null parent is passed because the splash view is attached by the caller.
      splashView = LayoutInflater.from(context).inflate(R.layout.first_frame_rendar_layout, null, false);
      return splashView;
    }

    @Override
    public void transitionToFlutter(@NonNull Runnable onTransitionComplete) {
      // Execute the callback immediately, so that the Activity immediately transitions to Flutter.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      onTransitionComplete.run();
    }

    private WindowSplashScreen(Window window) {
      this.window = window;
    }
  }

  @Override
  public SplashScreen provideSplashScreen() {
    // A new instance is made on each call, so the view cache does not carry over between calls.
    return new WindowSplashScreen(getWindow());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    shareHandler.release();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see the newest launch intent and not the
    // first one.
    setIntent(intent);
  }


  /**
   * Returns null as soon as any stage fails: no extras, no push message, no "b" field, or failed
   * decryption.
   */
  private String getPushMessage(Intent intent) {
    String content = getMiPushContent(intent.getExtras());
    if (content == null) {
      return null;
    }
    String msgBody = extractMsgBody(content);
    if (msgBody == null) {
      return null;
    }

    String decryptedMsg = decryptMessage(msgBody);
    return decryptedMsg;
  }

  private String getMiPushContent(Bundle extras) {
    if (extras == null) {
      return null;
    }
    // Only a MiPushMessage stored under "key_message" is accepted. Any other type or a missing key
    // gives null.
    Object o = extras.get("key_message");
    if (o != null && o instanceof MiPushMessage) {
      MiPushMessage miPushMessage = (MiPushMessage)o;
      return miPushMessage.getContent();
    }
    return null;
  }

  private String extractMsgBody(String content) {
    Log.d("MainActivity", "extraMsgBody: " + content);
    String ret = null;
    // The lookbehind anchors right after "b":" and the lazy match stops at the next quote. For
    // {"a":1,"b":"xyz"} the result is xyz, for "b":"" it is an empty string, and a value
    // containing whitespace does not match at all.
    Pattern p = Pattern.compile("(?<=\\\"b\\\":\\\")\\S*?(?=\")", Pattern.MULTILINE);
    Matcher m = p.matcher(content);
    if (m.find()) {
      ret = m.group(0);
    }
    return ret;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
