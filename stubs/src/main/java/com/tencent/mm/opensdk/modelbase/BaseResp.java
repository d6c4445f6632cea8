// Stand-in for the WeChat OpenSDK (not served by any registry): WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** The SDK's general error code. */
    public static final int ERR_COMM = -1;

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
