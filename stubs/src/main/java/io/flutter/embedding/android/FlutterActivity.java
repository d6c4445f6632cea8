// Stand-in for the Flutter embedding (not served by any registry): a plain Activity that owns a
// FlutterEngine, lets the subclass configure it, shows the splash view (there is no Flutter UI to
// show after it) and attaches the engine's ActivityAware plugins to itself while it lives.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);

        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            View splashView = splashScreen.createSplashView(this, savedInstanceState);
            if (splashView != null) {
                setContentView(splashView);
            }
            // No Flutter frame ever renders here, so the transition ends with nothing to swap in.
            splashScreen.transitionToFlutter(() -> { });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.getPlugins().detachFromActivity();
            flutterEngine.getPlugins().removeAll();
        }
    }

    /** Hook for the subclass to register plugins and channels on the engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** No splash unless the subclass provides one. */
    public SplashScreen provideSplashScreen() {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
