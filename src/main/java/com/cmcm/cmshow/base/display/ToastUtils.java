package com.cmcm.cmshow.base.display;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.cmshow.base.BaseApp;

public class ToastUtils {

    /**
     * Toast duration: short
     */
    private static final int TYPE_SHORT = 1;
    /**
     * Toast duration: long
     */
    private static final int TYPE_LONG = 2;

    /**
     * Toast Tips
     *
     * @param message Tips Content
     * @param type    Tips Type. Constant values above for type: TYPE_SHORT, TYPE_LONG.
     */
    public static void show(final String message, final int type) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A Toast has to be shown from a thread with a Looper, so calls from other threads are
        // posted to the main looper.
        boolean isUiThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
        if (isUiThread) {
            Toast.makeText(BaseApp.getContext(), message, toToastDuration(type)).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The context and duration are resolved when the post runs, not when it was
                    // queued.
                    Toast.makeText(BaseApp.getContext(), message, toToastDuration(type)).show();
                }
            });
        }
    }

    /**
     * Conversion: For Android Toast duration
     */
    private static int toToastDuration(int type) {
        switch (type) {
            case TYPE_LONG:
                return Toast.LENGTH_LONG;

            case TYPE_SHORT:
                return Toast.LENGTH_SHORT;
            default:
                // An unknown type gives 0, the same value as Toast.LENGTH_SHORT.
                return 0;
        }
    }
}
