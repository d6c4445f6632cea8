package com.cmcm.cmshow.base;

import android.content.Context;

/**
 * 全局 Context, 即 {@link BaseApp#getContext()}
 */
public class ContextHolder {

    public static Context getContext() {
        return BaseApp.getContext();
    }
}
