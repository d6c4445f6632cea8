/*
 * Shared base of the login providers: the final init stores the application context, app id and
 * debug flag, then hands off to the subclass's onInit.
 */
package com.nornelia.login.impl;

import android.content.Context;

import com.nornelia.login.interfaces.LoginProvider;

public abstract class AbstractLogin implements LoginProvider {

  protected Context appContext;
  protected String appId;
  protected boolean debugMode;

  @Override
  public final void init(Context context, String appId, boolean debug) {
    this.appContext = context.getApplicationContext();
    this.appId = appId;
    this.debugMode = debug;
    // Called last so subclasses see all three fields already set.
    onInit();
  }

  /**
   * 该登录方式初始完成时调用.{@link #appContext}、{@link #appId}已关联
   */
  protected abstract void onInit();
}
