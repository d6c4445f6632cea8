/*
 * Holds the Flutter method channel and application context in static fields and forwards plugin
 * calls to the cloud-config SDK. attach must run before initCube or startService, since both pass
 * the stored context on; release clears both fields. Init results arrive asynchronously, are
 * posted to the main thread, then sent to Dart as an onDataCallback call.
 */
package com.nornelia.cube;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigCallback;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigDataManager;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import com.drarivik.cloudconfig.ipc.IpcService;

import io.flutter.plugin.common.MethodChannel;

public class CubeManager {

  private static final String TAG = "CubeImp";

  private static Context appContext = null;
  private static MethodChannel channel;
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void attach(Context context, MethodChannel channel) {
    CubeManager.appContext = context;
    CubeManager.channel = channel;
  }

  public static void release() {
    appContext = null;
    channel = null;
  }

  public static void initCube(final String productName, final String pkgName, final String apkVer,
      final String channelId, final String realChannelId) {

    DeepCloudConfigManager.getInstance().init(appContext,
        true,
        true,
        true,
        new CubeInfoProvider(appContext, productName,pkgName, apkVer, channelId, realChannelId),
        new CloudConfigCallback() {
          @Override
          public void onSuccess() {
            dispatchResult(true, 0, null);
          }

          @Override
          public void onFailure(int code, String msg) {
            dispatchResult(false, code, msg);
          }
        });
  }

  /**
   * Builds an empty string on success or, for failure code 3 with message timeout,
   * "code:3,msg:timeout", then posts delivery to the main looper, where Flutter channel calls must
   * be made.
   */
  static void dispatchResult(final boolean success, final int code, final String msg) {

    final String result =  success ? "" : "code:" + code + ",msg:" + msg;

    mainHandler.post(new Runnable() {

      @Override
      public void run() {
        // Reads the channel when the post runs, not when it was queued, so a release in between
        // drops the result.
        final MethodChannel current = channel;
        if (current != null) {
          //empty result means success
          current.invokeMethod("onDataCallback", result);
        }
      }
    });
  }

  public static String getData(int funcType, String section) {
    //获取用户配置数据
    return CloudConfigDataManager.getInstance().getData(funcType, section);
  }

  public static void updateData() {
    DeepCloudConfigManager.getInstance().update();
  }

  public static void reparseData() {
    DeepCloudConfigManager.getInstance().reparse();
  }

  public static void startService(){
    IpcService.start(appContext);
  }

}
