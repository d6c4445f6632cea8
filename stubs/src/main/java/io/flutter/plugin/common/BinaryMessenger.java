// Stand-in for the Flutter embedding (not served by any registry): the messenger between the Java
// side and the Dart side. There is no codec here; channels hand over plain Java objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers (or, with null, removes) the Java side's handler for calls from Dart. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Registers (or, with null, removes) the Java side's stream handler for a Dart listener. */
    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** Sends a call from the Java side to Dart; result may be null when no reply is wanted. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
