/*
 * Device login: start asks the OAID helper for an identifier, and the helper's callback collects
 * device identifiers, packs the non-empty ones into a JSON object and reports it to the manager as
 * login type 256 with code 0.
 */
package com.nornelia.login.impl;

import android.text.TextUtils;

import com.nornelia.login.e.OaidHelper;
import com.nornelia.login.interfaces.LoginResultHandler;
import com.nornelia.login.manager.LoginManager;
import com.nornelia.login.d.DeviceInfo;

public class DeviceLogin extends AbstractLogin implements OaidHelper.OaidCallback {

  private OaidHelper authClient = new OaidHelper();

  @Override
  public void start() {
    // Passes this object as the callback, so the reporting happens later in onResult.
    authClient.requestOaid(this);
  }

  @Override
  public void onInit() {
    authClient.init(appContext);
  }

  @Override
  public void onResult(String oaid) {
    final String imei = DeviceInfo.getDeviceId(appContext);
    final String mac = DeviceInfo.getMacAddress();
    final String androidId = DeviceInfo.getAndroidId(appContext);

    StringBuilder json = new StringBuilder();
    json.append("{");
    if (!TextUtils.isEmpty(imei)) {
      json.append("\"imei\":\"").append(imei).append("\",");
    }
    if (!TextUtils.isEmpty(mac)) {
      json.append("\"mac\":\"").append(mac).append("\",");
    }
    if (!TextUtils.isEmpty(androidId)) {
      json.append("\"android_id\":\"").append(androidId).append("\",");
    }
    if (!TextUtils.isEmpty(oaid)) {
      json.append("\"oaid\":\"").append(oaid).append("\",");
    }
    // Each appended field ends with a comma, so the last comma becomes the closing brace, e.g.
    // only mac set gives {"mac":"…"}; with nothing appended the length is 1, so a brace is
    // appended instead, giving {}.
    if (json.length() > 1) {
      json.setCharAt(json.length() - 1, '}');
    } else {
      json.append('}');
    }

    // The cast relies on the singleton from get also implementing LoginResultHandler.
    LoginResultHandler handler = (LoginResultHandler) LoginManager.get();
    handler.handleLogin(256, 0, json.toString());
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
