// Stand-in for the WeChat OpenSDK (not served by any registry): a WeChat Pay request (type 5), whose
// signed fields come from the app's server.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String signType;

    @Override
    public int getType() {
        return TYPE;
    }
}
