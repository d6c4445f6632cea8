/*
 * Adds and removes views on a WindowManager without letting exceptions escape. When an add fails,
 * a permission message in the error may cause the layout params' window type to be changed. The
 * view is then removed in case it was partly attached, and the add is retried once.
 */
package com.cmcm.common.utils;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class WindowUtils {
    /**
     * Matched against the exception's text. The second string does not contain the first, so the
     * two branches stay distinct.
     */
    private static final String PERMISSION_TYPE_MSG = "permission denied for window type";
    private static final String PERMISSION_MSG = "permission denied for this window type";

    public static boolean addViewSafely(WindowManager windowManager, View view, WindowManager.LayoutParams params) {
        if (null == windowManager || null == view || null == params) {
            return false;
        }
        try {
            windowManager.addView(view, params);
            return true;
        } catch (Exception e) {
            try {
                if (e.toString().contains(PERMISSION_TYPE_MSG)) {
                    // From API 26 on, overlay windows must use TYPE_APPLICATION_OVERLAY.
                    if (Build.VERSION.SDK_INT >= 26) {
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                } else if (e.toString().contains(PERMISSION_MSG)) {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                try {
                    // Clears any partial attachment before retrying. For errors without either
                    // message, the retry uses the unchanged type.
                    removeViewSafely(windowManager, view);
                } catch (Exception ignore) {
                }
                // params is changed in place, so the caller's params keep the new type.
                windowManager.addView(view, params);
                return true;
            } catch (Exception ignore) {
            }
            return false;
        }
    }

    public static void removeViewSafely(WindowManager wm, View view) {
        if (null != wm && null != view) {
            try {
                // Removes the view synchronously. Errors such as the view not being attached are
                // ignored.
                wm.removeViewImmediate(view);
            } catch (Exception ignore) {
            }
        }
    }
}
