package com.nornelia.login.interfaces;

import java.util.Map;

public interface PayProvider {

  /**
   * @param payParams should contain [partnerId,prepayId,nonceStr,timeStamp,sign]; [appId,packageValue,signType] are optional.
   */
  void pay(Map<String, String> payParams);
}
