package com.cmcm.permission.sdk.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.sdk.dangerouspermissions.DangerousPermissionLauncher;
import com.cmcm.wrapper.PermissionRequestManager;

/**
 * A bound service. MSG_REQUEST is answered with MSG_REQUEST_REPLY and MSG_CHECK with
 * MSG_CHECK_REPLY, with the result in arg1.
 */
public class PermissionMessengerService extends Service {

    private static final int MSG_REQUEST = 0x1010;
    private static final int MSG_REQUEST_REPLY = 0x1011;

    private static final int MSG_CHECK = 0x1012;
    private static final int MSG_CHECK_REPLY = 0x1013;

    private Messenger messenger = new Messenger(new IncomingHandler());

    public PermissionMessengerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handlers below read the SDK's context holder, which nothing else may have set in
        // this process.
        ContextHolder.getInstance().setContext(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private static class IncomingHandler extends Handler {

        private Message currentMessage;

        @Override
        public void handleMessage(Message msg) {
            // Copied because the framework recycles msg after handleMessage returns, while the
            // callbacks reply later. Each new message replaces currentMessage, and the callbacks
            // read replyTo from it when they fire.
            currentMessage = Message.obtain(msg);
            switch (currentMessage.what) {
                case MSG_REQUEST: {
                    handleRequest();
                    break;
                }
                case MSG_CHECK: {
                    handleCheck();
                    break;
                }
            }
            super.handleMessage(msg);
        }

        private void handleRequest() {
            // arg1 selects which rule set to load.
            int type = currentMessage.arg1;
            Context context = ContextHolder.getInstance().getContext();
            PermissionRuleSet ruleSet = new PermissionRuleSet();
            ruleSet.loadForType(type);
            PermissionRequestManager.getInstance().setRequest(ruleSet);
            PermissionFixSession session = new PermissionFixSession(context, ruleSet);
            session.startFix(new PermissionFixSession.FixCallback() {
                @Override
                public void onFixResult(int result) {
                    try {
                        Message msg = Message.obtain();
                        msg.what = MSG_REQUEST_REPLY;
                        msg.arg1 = result;
                        // Send failures, such as a dead client or a missing replyTo, are printed
                        // and dropped.
                        currentMessage.replyTo.send(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        private void handleCheck() {
            // obj must be a Bundle holding a "permissions" string array. Any other obj type throws
            // ClassCastException out of handleMessage.
            final Bundle data = (Bundle) currentMessage.obj;
            final String[] permissions = data.getStringArray("permissions");
            final Context context = ContextHolder.getInstance().getContext();
            DangerousPermissionLauncher.getInstance().launch(context, permissions, new PermissionFixSession.FixCallback() {
                @Override
                public void onFixResult(int result) {
                    try {
                        Message msg = Message.obtain();
                        msg.what = MSG_CHECK_REPLY;
                        msg.arg1 = result;
                        currentMessage.replyTo.send(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
