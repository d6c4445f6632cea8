/*
 * Handles a push notification click. It posts a message to a handler, and the handler opens
 * MainActivity without a transition animation and then finishes this activity.
 */
package com.nornelia.happycookies;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.umeng.message.UmengNotifyClickActivity;

public class MipushActivity extends UmengNotifyClickActivity {
    private static String className = MipushActivity.class.getName();

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            Message msg = Message.obtain();
            msg.obj = 1;
            restartHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds the activity, so
     * handleMessage runs there. It ignores the message contents.
     */
    private Handler restartHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            intent.setClass(MipushActivity.this,
                    MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    };

}
