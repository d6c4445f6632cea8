package com.nornelia.login.interfaces;

import androidx.annotation.Keep;

/**
 * Listener of Pay events.
 */
@Keep
public interface OnPayListener {

    /**
     * Callback of pay success.
     * @param payType only 257 (WeChat) here.
     */
    void onPaySuccess(int payType);

    /**
     * Callback of pay failed.
     * @param payType only 257 (WeChat) here.
     */
    void onPayFailed(int payType);

    /**
     * Callback of user cancel.
     * @param payType only 257 (WeChat) here.
     */
    void onPayCancel(int payType);
}
