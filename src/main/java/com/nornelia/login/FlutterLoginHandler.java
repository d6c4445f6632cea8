/*
 * Connects the login and payment providers held by LoginManager to Dart through a Flutter method
 * channel and an event channel. attach registers two listeners with LoginManager and installs a
 * stream handler whose onListen stores the EventSink. Each listener callback turns a login or pay
 * outcome into a small map and sends it through that sink. handleMethodCall sends "pay" to the
 * WeChat pay provider, and sends "init", "login" and "isInstalled" to the login provider picked by
 * the call's "type" argument. detach undoes attach, and one shared instance keeps the context,
 * channel and sink between these calls.
 */
package com.nornelia.login;

import android.content.Context;

import com.nornelia.login.d.ChannelType;
import com.nornelia.login.interfaces.LoginProvider;
import com.nornelia.login.interfaces.OnLoginListener;
import com.nornelia.login.interfaces.OnPayListener;
import com.nornelia.login.interfaces.PayProvider;
import com.nornelia.login.manager.LoginManager;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterLoginHandler {
    /**
     * This is the "option" value in every event map: 0 marks a login event and 1 marks a pay
     * event, so Dart can tell the two kinds apart on one channel.
     */
    private static final int LOGIN_OPTION = 0;
    private static final int PAY_OPTION = 1;
    private Context context;
    private EventChannel eventChannel;
    /**
     * Set by onListen and cleared by detach; while it is null, listener callbacks still build
     * their maps but drop them.
     */
    private EventChannel.EventSink eventSink;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        public static final FlutterLoginHandler INSTANCE = new FlutterLoginHandler();
    }

    public static FlutterLoginHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Login event maps carry "option", "type" (the loginType given to the listener), "state" as
     * "success", "cancel" or "fail", and "result" only for success and fail; a cancel gives
     * {option: 0, type: loginType, state: "cancel"}.
     */
    private final OnLoginListener loginListener = new OnLoginListener() {

        @Override
        public void onLoginSuccess(int loginType, String result) {
            Map<String, Object> data = new HashMap<>(4);
            data.put("option", LOGIN_OPTION);
            data.put("type", loginType);
            data.put("state", "success");
            data.put("result", result);
            if (eventSink != null) eventSink.success(data);
        }

        @Override
        public void onLoginCancel(int loginType) {
            Map<String, Object> data = new HashMap<>(3);
            data.put("option", LOGIN_OPTION);
            data.put("type", loginType);
            data.put("state", "cancel");
            if (eventSink != null) eventSink.success(data);
        }

        @Override
        public void onLoginFailed(int loginType, String result) {
            Map<String, Object> data = new HashMap<>(4);
            data.put("option", LOGIN_OPTION);
            data.put("type", loginType);
            data.put("state", "fail");
            data.put("result", result);
            if (eventSink != null) eventSink.success(data);
        }
    };

    /**
     * Pay events carry only "option" and "state". The channel argument payType is not forwarded to
     * Dart.
     */
    private final OnPayListener payListener = new OnPayListener() {

        @Override
        public void onPaySuccess(int payType) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("option", PAY_OPTION);
            data.put("state", "success");
            if (eventSink != null) eventSink.success(data);
        }

        @Override
        public void onPayCancel(int payType) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("option", PAY_OPTION);
            data.put("state", "cancel");
            if (eventSink != null) eventSink.success(data);
        }

        @Override
        public void onPayFailed(int payType) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("option", PAY_OPTION);
            data.put("state", "fail");
            if (eventSink != null) eventSink.success(data);
        }
    };

    private FlutterLoginHandler() {
    }

    /**
     * Attaching again replaces the channel, and the listeners are registered again on each call.
     */
    public void attach(Context context, EventChannel eventChannel) {
        this.context = context;
        LoginManager.get().registerOnLoginListener(loginListener);
        LoginManager.get().registerOnPayListener(payListener);
        // The previous channel's handler is cleared so it can no longer hand a new sink to this
        // object.
        if (this.eventChannel != null) {
            this.eventChannel.setStreamHandler(null);
        }
        // onCancel leaves eventSink as it was, so events keep going to the last sink until detach
        // or a new onListen replaces it.
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink sink) {
                eventSink = sink;
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
        this.eventChannel = eventChannel;
    }

    @SuppressWarnings("unchecked")
    private void handlePay(MethodCall call) {
        PayProvider pay = LoginManager.get().getPay(ChannelType.TYPE_WECHAT);
        HashMap<String, String> args = new HashMap<>();
        if (call.hasArgument("appId"))
            args.put("appId", call.argument("appId"));
        if (call.hasArgument("partnerId"))
            args.put("partnerId", call.argument("partnerId"));
        if (call.hasArgument("prepayId"))
            args.put("prepayId", call.argument("prepayId"));
        if (call.hasArgument("packageValue"))
            args.put("packageValue", call.argument("packageValue"));
        if (call.hasArgument("nonceStr"))
            args.put("nonceStr", call.argument("nonceStr"));
        if (call.hasArgument("timeStamp"))
            args.put("timeStamp", call.argument("timeStamp"));
        if (call.hasArgument("sign"))
            args.put("sign", call.argument("sign"));
        if (call.hasArgument("signType"))
            args.put("signType", call.argument("signType"));
        pay.pay(args);
    }

    /**
     * Returns whether the method was recognised, so the caller can answer notImplemented. "pay" is
     * checked first because the steps after it read the "type" argument, which a pay call does not
     * use.
     */
    public boolean handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("pay")) {
            handlePay(call);
            result.success(null);
            return true;
        }

        boolean handled = false;
        // Every method except "pay", known or not, reads "type" and looks up its provider before
        // the method name is compared.
        int type = (int) call.argument("type");
        LoginProvider login = LoginManager.get().getLogin(type);

        if (call.method.equals("init")) {
            // Initialization
            String appId = call.argument("appId");
            boolean checkSignature = call.argument("checkSignature");
            login.init(context, appId, checkSignature);
            result.success(null);
            handled = true;
        } else if (call.method.equals("login")) {
            // Do login
            login.start();
            // Replies as soon as login has started; the outcome arrives later as an event through
            // eventSink.
            result.success(null);
            handled = true;
        } else if (call.method.equals("isInstalled")) {
            boolean available = login.isAvailable();
            // Replies with the provider's isAvailable answer as a boolean.
            result.success(available);
            handled = true;
        }

        return handled;
    }

    /**
     * Unregisters both listeners and clears the sink, so no more events reach Dart until the next
     * attach.
     */
    public void detach() {
        LoginManager.get().unregisterOnLoginListener(loginListener);
        LoginManager.get().unregisterOnPayListener(payListener);
        if (eventChannel != null) {
            eventChannel.setStreamHandler(null);
            eventChannel = null;
        }
        eventSink = null;
    }
}
