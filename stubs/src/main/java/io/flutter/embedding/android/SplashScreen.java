// Stand-in for the Flutter embedding (not served by any registry): the view FlutterActivity shows
// until the (here absent) Flutter UI takes over.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface SplashScreen {
    View createSplashView(Context context, Bundle savedInstanceState);

    void transitionToFlutter(Runnable onTransitionComplete);
}
