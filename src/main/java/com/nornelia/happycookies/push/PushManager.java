/*
 * Sets up UMeng push and the vendor push channels, and turns a notification click into a
 * PushCallback call. init configures UMeng, registers for a device token, registers the vendor
 * channels and installs clickHandler. The click handler reads the static pushCallback, so
 * setPushCallback must be called before a notification is clicked.
 */
package com.nornelia.happycookies.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * <p>
 * 系统推送管理
 */

public class PushManager {

    private static final String LOG_TAG = "PushSDK";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
    private static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
    private static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    private static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    private static PushCallback pushCallback;

    public static void init(Context context, String chanel, Application application) {
        // chanel is passed as the UMeng channel name, and the device type is fixed to phone.
        UMConfigure.init(context, UMENG_APP_KEY, chanel, UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET);

        // 获取消息推送代理实例
        PushAgent pushAgent = PushAgent.getInstance(context);

        // 注册推送服务
        pushAgent.register(new IUmengRegisterCallback() {

            // The registration outcome is only logged; the device token is not stored or
            // forwarded.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.d(LOG_TAG, "DeviceToken Success: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.d(LOG_TAG, "DeviceToken Failed: " + code + ", " + message);
            }
        });

        MiPushRegistar.register(context, MI_APP_ID, MI_APP_KEY);
        OppoRegister.register(context, OPPO_APP_KEY, OPPO_APP_SECRET);
        VivoRegister.register(context);
        MeizuRegister.register(context, MEIZU_APP_ID, MEIZU_APP_KEY);

        // This vendor registration takes the Application rather than a Context, hence init's third
        // parameter.
        HuaWeiRegister.register(application);

        // Installing clickHandler is what routes notification clicks to pushCallback.
        pushAgent.setNotificationClickHandler(clickHandler);

    }

    /**
     * A shared static handler: launchApp keeps the SDK's default app launch, then reports the
     * click as clickNotifyOnRun with the message extras.
     */
    static UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {

        private Map<Object, Object> toMap(UMessage uMessage) {
            Map<Object, Object> map = new HashMap<>();
            // Copies the extra key/value pairs into an Object-keyed map, the shape PushCallback
            // expects.
            for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                Log.d(LOG_TAG, "showMsg: key:" + key + ",value:" + value);
                map.put(key, value);
            }
            return map;
        }

        @Override
        public void launchApp(Context context, UMessage uMessage) {
            super.launchApp(context, uMessage);
            // Requires setPushCallback to have been called earlier.
            PushManager.pushCallback.notifySystemPush(PushNotifyType.clickNotifyOnRun, toMap(uMessage));
        }

    };

    public static void appStart(Context context) {
        // Reports an app start to the push agent, using the application context.
        PushAgent.getInstance(context.getApplicationContext()).onAppStart();
    }


    public static void setPushCallback(PushCallback notify) {
        PushManager.pushCallback = notify;
        Log.d(LOG_TAG, "setNotifyCallback: ");
    }

}
