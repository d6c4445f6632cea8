package com.nornelia.login.interfaces;

import android.content.Context;

/**
 * Login of a target platform.
 */
public interface LoginProvider {

    /**
     * Should init before other operations: eg.{@link #isAvailable()}.
     *
     * @param context application context
     * @param appId   application id associated with the app of this platform, which is needed.
     */
    void init(Context context, String appId,boolean debug);

    /**
     * Start to login.
     */
    void start();

    /**
     * Get whether the target platform available for now.
     *
     * @return true if available.
     */
    boolean isAvailable();
}
