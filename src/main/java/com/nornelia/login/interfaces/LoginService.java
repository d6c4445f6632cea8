package com.nornelia.login.interfaces;

public interface LoginService {

  /**
   * Get login implementation of target platform.
   *
   * @param loginType 256 (device), 257 (WeChat) or 258 (QQ)
   * @return {@link LoginProvider} of target platform; an unavailable one for unsupported types
   */
  LoginProvider getLogin(int loginType);

  /**
   * Get pay implementation. <br/>
   *
   * @param loginType only 257 (WeChat) here.
   * @return {@link PayProvider} of corresponding platform, or null if it cannot pay
   */
  PayProvider getPay(int loginType);

  /**
   * Register a {@link OnLoginListener} on {@link LoginService}, so that: <br/>
   * SDK user will get the notify of user's action.
   *
   * @param listener to notify user's action
   */
  void registerOnLoginListener(OnLoginListener listener);

  /**
   * Register a {@link OnPayListener} on {@link LoginService}, so that: <br/>
   * SDK user will get the notify of user's action.
   *
   * @param listener to notify user's action
   */
  void registerOnPayListener(OnPayListener listener);

  /**
   * Unregister already registered listeners.
   *
   * @param listener to unregister
   */
  void unregisterOnLoginListener(OnLoginListener listener);

  /**
   * Unregister already registered listeners.
   *
   * @param listener to unregister
   */
  void unregisterOnPayListener(OnPayListener listener);
}
