/*
 * Process-wide holder for one Android Context, reached through a lazily created synchronized
 * singleton; setContext keeps only the first non-null Context it receives and ignores every later
 * call.
 */
package com.cmcm.permission.app;

import android.content.Context;

public class ContextHolder {
    private static ContextHolder instance = null;
    private Context context = null;

    public static synchronized ContextHolder getInstance() {
        if (ContextHolder.instance == null) {
            ContextHolder.instance = new ContextHolder();
        }
        return ContextHolder.instance;

    }

    public Context getContext() {
        return context;
    }

    /**
     * 只保存第一次设置的Context
     */
    public void setContext(final Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

}
