package app.core;

import android.content.Context;

import com.cmcm.cmshow.base.BaseApp;

public class AppContext {

    public static Context getContext() {
        return BaseApp.getContext();
    }
}
