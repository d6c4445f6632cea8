package com.cmcm.common.utils.rom;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Full-screen cover flags for Huawei (EMUI) devices, whose navigation bar may be absent.
 */
public class SystemUiHelper {

    /**
     * Lays the cover out full screen in sticky immersive mode, and hides the navigation bar only
     * when the device shows one.
     */
    public static int getImmersiveVisibility(Context context) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (hasNavigationBar(context)) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return flags;
    }

    private static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }
}
