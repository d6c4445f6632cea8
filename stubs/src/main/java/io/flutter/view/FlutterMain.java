// Stand-in for the Flutter embedding (not served by any registry): there is no Flutter engine to
// load here, so startInitialization does nothing.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    private FlutterMain() {
    }

    public static void startInitialization(Context applicationContext) {
        // No native engine or Dart snapshot exists in this build; nothing to initialize.
    }
}
