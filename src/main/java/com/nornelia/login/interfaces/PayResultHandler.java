package com.nornelia.login.interfaces;

import com.nornelia.login.e.WxApiHandler;

public interface PayResultHandler {

    /**
     * Called by login platform after's process with user's response.
     * @param payType only 257 (WeChat) here.
     * @param errCode 0 as success, 2 as cancel, any other value as failed.
     */
    void handlePayResult(int payType, int errCode);

    /**
     * Sets the callback notified when a pay result arrives while no pay listener is registered.
     */
    void registInfocCallback(WxApiHandler.WxEventListener callback);
}
