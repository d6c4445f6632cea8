/*
 * Shows an activity whose window is shrunk to one pixel in the top-left corner, and closes it once
 * the screen is found to be on. It finishes itself when a "finish activity" broadcast arrives,
 * when onCreate finds the screen on, or when onResume finds it on. On devices where
 * DeviceTypeUtils.isMeizu() is true, the onResume check is deferred by a main-thread post. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.cmcm.keepalive.onePxForLive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.cmcm.common.utils.DeviceTypeUtils;
import com.cmcm.common.utils.MainThreadHandler;
import com.cmcm.common.utils.ScreenUtils;
import com.cmcm.keepalive.util.Logger;

public class OnepxActivity extends Activity {

    protected int lastStatus = -1;
    protected boolean enabled = true;
    protected BroadcastReceiver screenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;

        // A 1×1 window at x=0, y=0 with top-left gravity, so the activity covers a single pixel.
        params.height = 1;
        params.width = 1;
        ScreenUtils.setWindowAttributes(window, params);

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //取消自己
                finish();
            }
        };
        // Android 13 (TIRAMISU) added the exported flag for runtime receivers; NOT_EXPORTED limits
        // delivery to broadcasts from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, new IntentFilter("finish activity"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenReceiver, new IntentFilter("finish activity"));
        }

        // If the activity is launched while the screen is already on, it closes straight away.
        checkScreenState("onCreate");
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is ignored so super.onDestroy is always reached.
        try {
            unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException ignore) {
        }
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkScreenOnResume();
    }

    /**
     * 魅族手机上通过post延后检测屏幕状态
     */
    private void checkScreenOnResume() {
        if (!DeviceTypeUtils.isMeizu()) {
            checkScreenState("onResume");
            return;
        }
        MainThreadHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                checkScreenState("onResume");
            }
        });

    }

    /**
     * Finishes the activity when PowerManager.isScreenOn reports the screen on; any exception is
     * swallowed and the activity stays open. The from label only appears in the log.
     */
    private void checkScreenState(String from) {
        try {
            Logger.logDetail("===onepx==","from call method: " + from);
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            Logger.logDetail("===onepx==","isScreenOn: " + isScreenOn);
            if (isScreenOn) {
                finish();
            }
        } catch (Exception e) {
        }
    }

}
