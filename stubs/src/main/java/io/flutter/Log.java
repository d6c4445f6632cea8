// Stand-in for the Flutter embedding (not served by any registry): io.flutter.Log writes through
// android.util.Log.
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
