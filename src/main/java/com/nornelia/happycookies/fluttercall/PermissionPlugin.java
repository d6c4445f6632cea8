/*
 * Serves permission requests from Dart over a method channel by delegating to CMPermissionSDK and
 * PermissionUtils. The context comes from the constructor and the channel from attachToEngine,
 * which must be called before Dart can reach the plugin. check and the id lookups reply right
 * away. request replies later, when the SDK's callback fires, through the handler.
 */
package com.nornelia.happycookies.fluttercall;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cmcm.common.permission.PermissionUtils;
import com.cmcm.wrapper.CMPermissionSDK;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class PermissionPlugin implements MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "com.nornelia.happycookies/permission_sdk";
    private static final String TAG = "PermissionMethodCall";
    /**
     * Bound to the looper of the thread that constructs the plugin; request posts its reply
     * through it.
     */
    private Handler handler = new Handler();
    private Context context;
    private MethodChannel channel;

    public PermissionPlugin(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;

        if ("request".equals(method)) {
            // ids must arrive as an int array, which the standard codec produces from an
            // Int32List.
            int[] ids = call.argument("ids");
            request(ids, result);
        } else if ("check".equals(method)) {
            int[] ids = call.argument("ids");
            boolean isGranted = check(ids);
            result.success(isGranted);
        } else if ("getPermissionIds".equals(method)) {
            Integer scene = call.argument("scene");
            // scene is boxed, and the lookup's result goes back to Dart unchanged.
            result.success(PermissionUtils.getPermissionsBySceneId(scene));
        } else if ("getUnAuthoritiesPermissions".equals(method)) {
            int[] ids = call.argument("ids");
            List<Integer> integers = CMPermissionSDK.getInstance()
                    .getUnAuthoritiesPermissions(context, ids);
            // Copies the SDK's List<Integer> into an int array before replying.
            int[] result_ids = new int[integers.size()];
            for (int i = 0; i < integers.size(); i++) {
                result_ids[i] = integers.get(i);
            }
            result.success(result_ids);
        }
    }

    public void attachToEngine(FlutterEngine engine) {
        channel = new MethodChannel(engine.getDartExecutor(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    private boolean request(int[] ids, MethodChannel.Result result) {
        Log.d(TAG, "request\uff1a\uff1a\uff1a" + ids);
        // Each callback keeps its own flag, since a Result accepts only one reply, so overlapping
        // requests each get their answer.
        CMPermissionSDK.getInstance().request(context, ids, new CMPermissionSDK.ICallback() {
            private boolean answered = false;

            @Override
            public void onCallback(int i) {
                if (answered) {
                    return;
                }
                answered = true;
                // Posted to the handler instead of replying directly, so the reply runs on the
                // handler's looper thread whatever thread the SDK calls back on.
                handler.post(() -> result.success(i));
            }
        });

        // The return value is not the answer; the reply goes through result in the callback.
        return false;
    }

    private boolean check(int[] ids) {
        Log.d(TAG, "check:::" + ids);
        return CMPermissionSDK.getInstance().check(context, ids);
    }
}
