/*
 * WeChat login and payment through the WeChat open SDK: onInit creates and registers the API
 * object, start sends an auth request, and pay builds a PayReq from the given map. Each entry
 * point first checks that the API exists, so calls made before init return false or do nothing.
 */
package com.nornelia.login.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nornelia.login.interfaces.PayProvider;
import com.nornelia.login.d.DeviceInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WeChatLogin extends AbstractLogin implements PayProvider {

  private IWXAPI api;

  /**
   * Logs and returns true while onInit has not yet run.
   */
  private boolean isApiMissing() {
    if (api == null) {
      DeviceInfo.log("");
      return true;
    }
    return false;
  }

  @Override
  public boolean isAvailable() {
    if (isApiMissing()) {
      return false;
    }
    return api.isWXAppInstalled();
  }

  @Override
  public void onInit() {
    api = WXAPIFactory.createWXAPI(appContext, appId, debugMode);
    api.registerApp(appId);
    // The receiver registers the app id again each time this broadcast action arrives.
    appContext.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        api.registerApp(appId);
      }
    }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
  }

  @Override
  public void start() {
    if (isApiMissing()) {
      return;
    }

    SendAuth.Req req = new SendAuth.Req();
    // Asks for the user-info scope; the state tag is sent along and returned with the response.
    req.scope = "snsapi_userinfo";
    req.state = DeviceInfo.SESSION_TAG;
    api.sendReq(req);
  }

  @Override
  public void pay(final Map<String, String> payParams) {
    if (isApiMissing()) {
      return;
    }

    final PayReq req = new PayReq();
    // appId and packageValue fall back to this provider's app id and "Sign=WXPay" when absent; the
    // other fields are read as-is and stay null if missing.
    req.appId = payParams.containsKey("appId") ? payParams.get("appId") : appId;
    req.partnerId = payParams.get("partnerId");
    req.prepayId = payParams.get("prepayId");
    req.packageValue = payParams.containsKey("packageValue")
      ? payParams.get("packageValue")
      : "Sign=WXPay";
    req.nonceStr = payParams.get("nonceStr");
    req.timeStamp = payParams.get("timeStamp");
    req.sign = payParams.get("sign");

    if (payParams.containsKey("signType")) {
      req.signType = payParams.get("signType");
    }

    api.sendReq(req);
  }
}
