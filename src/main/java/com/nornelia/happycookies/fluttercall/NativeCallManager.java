/*
 * Lets Dart call Java methods by name, and Java call Dart methods, over one shared channel.
 * registerTarget scans a target's declared methods by reflection into two name-keyed maps.
 * onMethodCall looks up both maps and invokes the method with the call's list arguments spread as
 * parameters. attachToEngine must run before invokeRemote, which does nothing while no channel
 * exists. All of this state lives in one process-wide singleton.
 */
package com.nornelia.happycookies.fluttercall;

import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeCallManager implements MethodChannel.MethodCallHandler {
    private static final String CHANNEL_NAME = "com.nornelia.common.native_call";

    /**
     * Keyed by method name only, so overloads and same-named methods from later targets replace
     * earlier ones; methodMap and targetMap are always written together.
     */
    private final Map<String, Method> methodMap;
    private final Map<String, NativeCallTarget> targetMap;
    private MethodChannel channel;

    /**
     * The holder class defers creating the instance until the first getInstance call; JVM class
     * initialization makes that creation happen once.
     */
    private static final class SingletonHolder {
        static NativeCallManager INSTANCE = new NativeCallManager();
    }

    public static NativeCallManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NativeCallManager() {
        methodMap = new HashMap<>();
        targetMap = new HashMap<>();
    }

    public void registerTarget(NativeCallTarget target) {
        if (target == null) {
            return;
        }
        // getDeclaredMethods covers only the target's own class, not inherited methods.
        Method[] methods = target.getClass().getDeclaredMethods();
        if (methods.length == 0) {
            return;
        }
        for (Method method : methods) {
            if (Modifier.isPrivate(method.getModifiers()) || Modifier.isAbstract(method.getModifiers())) {
                continue;
            }
            methodMap.put(method.getName(), method);
            targetMap.put(method.getName(), target);
        }
    }

    public void attachToEngine(FlutterEngine engine) {
        if (engine == null) {
            return;
        }
        channel = new MethodChannel(engine.getDartExecutor(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    public void invokeRemote(String method, MethodChannel.Result resultCallback, Object... args) {
        if (channel == null) {
            return;
        }
        List<Object> arguments = null;
        // Empty or absent args send null arguments to Dart rather than an empty list.
        if (args != null && args.length != 0) {
            arguments = new ArrayList<>(Arrays.asList(args));
        }
        Log.e("Main", "--- call remote = " + method + ",,, args = " + arguments);
        channel.invokeMethod(method, arguments, resultCallback);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Method method = methodMap.get(call.method);
        NativeCallTarget target = targetMap.get(call.method);
        if (method != null && target != null) {
            Object[] arguments = null;
            try {
                // A non-list argument, or an empty list, leads to a call with no parameters. For
                // example, ["a", 2] invokes method(target, "a", 2), so the parameter types must
                // match what the codec produces.
                if (call.arguments instanceof List) {
                    List<?> args = (List<?>) call.arguments;
                    if (args.size() > 0) {
                        arguments = new Object[args.size()];
                        for (int i = 0; i < args.size(); i++) {
                            arguments[i] = args.get(i);
                        }
                    }
                }
                Object ret;
                if (arguments != null)
                    ret = method.invoke(target, arguments);
                else
                    ret = method.invoke(target);
                // The method's return value becomes the reply; a void method replies null.
                result.success(ret);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an exception thrown by the method or a wrong argument
                // count, is reported as error code "-1" with the message and stack trace.
                result.error("-1", e.getMessage(), Arrays.toString(e.getStackTrace()));
            }
        } else {
            result.notImplemented();
        }
    }

}
