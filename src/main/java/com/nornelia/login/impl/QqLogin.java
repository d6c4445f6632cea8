/*
 * QQ login: onInit creates the Tencent client from the app id, isAvailable asks it whether QQ is
 * installed, and start launches TencentAssistActivity with the app id.
 */
package com.nornelia.login.impl;

import android.content.Intent;

import com.nornelia.login.assist.TencentAssistActivity;
import com.tencent.tauth.Tencent;

public class QqLogin extends AbstractLogin {

  private Tencent tencent;

  public QqLogin() {

  }

  @Override
  public void start() {
    Intent intent = new Intent(appContext, TencentAssistActivity.class);
    intent.putExtra("app_id", appId);
    // Needed because appContext holds an application context, not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    appContext.startActivity(intent);
  }

  @Override
  public boolean isAvailable() {
    return tencent.isQQInstalled(appContext);
  }

  @Override
  protected void onInit() {
    this.tencent = Tencent.createInstance(appId, appContext);
  }
}
