/*
 * Singleton that hands out login and pay providers and fans results out to registered listeners.
 * getLogin creates each provider lazily by type and caches it, and getPay reuses that cache.
 * Providers report back through handleLogin and handlePayResult, which map the error code to
 * success, cancel or failure callbacks. Providers, login listeners and pay listeners each have
 * their own lock.
 */
package com.nornelia.login.manager;

import android.util.SparseArray;

import androidx.annotation.Keep;

import com.nornelia.login.e.WxApiHandler;
import com.nornelia.login.impl.DeviceLogin;
import com.nornelia.login.impl.QqLogin;
import com.nornelia.login.impl.UnsupportedLogin;
import com.nornelia.login.impl.WeChatLogin;
import com.nornelia.login.interfaces.LoginProvider;
import com.nornelia.login.interfaces.LoginResultHandler;
import com.nornelia.login.interfaces.LoginService;
import com.nornelia.login.interfaces.OnLoginListener;
import com.nornelia.login.interfaces.OnPayListener;
import com.nornelia.login.interfaces.PayProvider;
import com.nornelia.login.interfaces.PayResultHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

@Keep
public class LoginManager implements LoginService, LoginResultHandler, PayResultHandler {

  /**
   * Initial capacity of the provider cache, matching the three known types.
   */
  private static final int LOGIN_IMPL_COUNT = 3;
  private static final Object LOGIN_IMPL_LOCK = new Object();
  private static final Object LOGIN_LISTENER_LOCK = new Object();
  private static final Object PAY_LISTENER_LOCK = new Object();

  private WxApiHandler.WxEventListener mInfocCallback = null;

  private SparseArray<LoginProvider> mLoginImplArray = new SparseArray<>(LOGIN_IMPL_COUNT);
  private Queue<OnLoginListener> mLoginListeners = new LinkedList<>();
  private Queue<OnPayListener> mPayListeners = new LinkedList<>();

  /**
   * The JVM initialises this holder class once, on its first use in get.
   */
  private static class SingletonHolder {

    static final LoginManager instance = new LoginManager();
  }

  private LoginManager() {
  }

  public static LoginService get() {
    return SingletonHolder.instance;
  }

  /**
   * Maps 257 to WeChat, 258 to QQ and 256 to device; any other type, e.g. 0, gets an
   * UnsupportedLogin.
   */
  private LoginProvider createLoginImpl(int loginType) {
    if (loginType == 257) {
      return new WeChatLogin();
    } else if (loginType == 258) {
      return new QqLogin();
    } else if (loginType == 256) {
      return new DeviceLogin();
    }
    return new UnsupportedLogin();
  }

  @Override
  public LoginProvider getLogin(int loginType) {
    synchronized (LOGIN_IMPL_LOCK) {
      LoginProvider login = mLoginImplArray.get(loginType);
      // Providers are cached even for unsupported types, so getLogin(999) returns the same
      // UnsupportedLogin each time.
      if (login == null) {
        login = createLoginImpl(loginType);
        mLoginImplArray.put(loginType, login);
      }
      return login;
    }
  }

  @Override
  public PayProvider getPay(int loginType) {
    final LoginProvider login = getLogin(loginType);
    // Only WeChatLogin implements PayProvider here, so 257 yields a provider and 256, 258 or
    // others yield null, though the lookup still creates and caches the login provider.
    if (login instanceof PayProvider) {
      return (PayProvider) login;
    }
    return null;
  }

  @Override
  public void handleLogin(int loginType, int errCode, String transaction) {
    synchronized (LOGIN_LISTENER_LOCK) {
      // With no listeners the result is dropped.
      if (mLoginListeners == null || mLoginListeners.isEmpty()) {
        return;
      }

      // Iterates a copy so a listener can register or unregister during its callback without
      // disturbing the loop.
      for (OnLoginListener callback : new LinkedList<>(mLoginListeners)) {
        if (errCode == 0) {
          callback.onLoginSuccess(loginType, transaction);
        } else if (errCode == 2) {
          callback.onLoginCancel(loginType);
        } else {
          callback.onLoginFailed(loginType, transaction);
        }
      }
    }
  }

  @Override
  public void handlePayResult(int payType, int errCode) {
    synchronized (PAY_LISTENER_LOCK) {
      if (mPayListeners == null || mPayListeners.isEmpty()) {
        // Without pay listeners the info callback gets a fixed event of 1, 2 and an empty string,
        // whatever errCode was.
        if (mInfocCallback != null) {
          mInfocCallback.onEvent(1, 2, "");
        }
        return;
      }

      for (OnPayListener callback : new LinkedList<>(mPayListeners)) {
        if (errCode == 0) {
          callback.onPaySuccess(payType);
        } else if (errCode == 2) {
          callback.onPayCancel(payType);
        } else {
          callback.onPayFailed(payType);
        }
      }
    }
  }

  @Override
  public void registInfocCallback(WxApiHandler.WxEventListener builder){
    // A single slot: each call replaces the previous callback, and null clears it.
    this.mInfocCallback = builder;
  }

  @Override
  public void registerOnLoginListener(OnLoginListener listener) {
    synchronized (LOGIN_LISTENER_LOCK) {
      // Duplicates are allowed; a listener added twice is notified twice per result.
      mLoginListeners.offer(listener);
    }
  }

  @Override
  public void registerOnPayListener(OnPayListener listener) {
    synchronized (PAY_LISTENER_LOCK) {
      mPayListeners.offer(listener);
    }
  }

  @Override
  public void unregisterOnLoginListener(OnLoginListener listener) {
    synchronized (LOGIN_LISTENER_LOCK) {
      if (mLoginListeners == null || mLoginListeners.isEmpty()) {
        return;
      }

      final Iterator<OnLoginListener> iterator = mLoginListeners.iterator();
      while (iterator.hasNext()) {
        // Matches by identity and removes only the first match, so a listener registered twice
        // needs two calls.
        if (iterator.next() == listener) {
          iterator.remove();
          break;
        }
      }
    }
  }

  @Override
  public void unregisterOnPayListener(OnPayListener listener) {
    synchronized (PAY_LISTENER_LOCK) {
      if (mPayListeners == null || mPayListeners.isEmpty()) {
        return;
      }

      final Iterator<OnPayListener> iterator = mPayListeners.iterator();
      while (iterator.hasNext()) {
        if (iterator.next() == listener) {
          iterator.remove();
          break;
        }
      }
    }
  }
}
