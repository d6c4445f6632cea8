package com.nornelia.login.interfaces;

import androidx.annotation.Keep;

/**
 * Listener of Login events.
 */
@Keep
public interface OnLoginListener {

    /**
     * Callback of login success.
     * @param loginType 256 (device), 257 (WeChat) or 258 (QQ)
     * @param response json string or just ""
     */
    void onLoginSuccess(int loginType, String response);

    /**
     * Callback of login failed.
     * @param loginType 256 (device), 257 (WeChat) or 258 (QQ)
     * @param response json string or just ""
     */
    void onLoginFailed(int loginType, String response);

    /**
     * Callback of user cancel.
     * @param loginType 256 (device), 257 (WeChat) or 258 (QQ)
     */
    void onLoginCancel(int loginType);
}
