package com.nornelia.login.interfaces;

/**
 * Callback of login result so SDK user can get them.
 */
public interface LoginResultHandler {

    /**
     * Called by login platform after process with user's response.
     *
     * @param loginType 256 (device), 257 (WeChat) or 258 (QQ)
     * @param errCode   0 as success, 2 as cancel, any other value as failed.
     * @param transaction json string or just ""
     */
    void handleLogin(int loginType, int errCode, String transaction);
}
