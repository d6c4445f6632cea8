/*
 * Handles WeChat OpenSDK login responses: only type 1 responses are cast to SendAuth.Resp and
 * handled, and requests are ignored. A successful reply is reported to LoginManager as a
 * TYPE_WECHAT success with resp.code only when its state equals DeviceInfo.SESSION_TAG. A
 * non-matching state is reported as a failure with "state_verify_failed". Error codes become short
 * message strings through toErrorMessage.
 */
package com.nornelia.login.e;

import com.nornelia.login.d.ChannelType;
import com.nornelia.login.d.DeviceInfo;
import com.nornelia.login.d.ResultState;
import com.nornelia.login.interfaces.LoginResultHandler;
import com.nornelia.login.manager.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WxAuthHandler implements IWXAPIEventHandler {

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // The cast happens only after the type check, and responses of any other type are dropped.
        if (type == 1) {
            handleAuthResponse((SendAuth.Resp) baseResp);
        }
    }

    private void handleAuthResponse(SendAuth.Resp resp) {
        int errCode = resp.errCode;
        // errMsg is null for code 0, and that branch does not use it.
        String errMsg = toErrorMessage(errCode);

        LoginResultHandler handler = (LoginResultHandler) LoginManager.get();
        DeviceInfo.log("wx_handler=======>" + "errMsg: " + errMsg +
                ", state: " + resp.state);
        // errCode 0 with a matching state sends resp.code; -2 sends cancel with "user_cancel"; -4
        // sends failure with "user_denied".
        if (errCode == 0) {
            if (DeviceInfo.SESSION_TAG.equals(resp.state)) {
                handler.handleLogin(ChannelType.TYPE_WECHAT, ResultState.RESULT_SUCCESS, resp.code);
            } else {
                handler.handleLogin(ChannelType.TYPE_WECHAT, ResultState.RESULT_FAILURE, "state_verify_failed");
            }
        } else if (errCode == -2) {
            handler.handleLogin(ChannelType.TYPE_WECHAT, ResultState.RESULT_CANCEL, errMsg);
        } else {
            handler.handleLogin(ChannelType.TYPE_WECHAT, ResultState.RESULT_FAILURE, errMsg);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Codes with no case, such as -3, keep "err_unknown".
     */
    private String toErrorMessage(int code) {
        String errStr = "err_unknown";
        switch (code) {
            case 0: // ERR_OK
                errStr = null;
                break;
            case -2: // ERR_USER_CANCEL
                errStr = "user_cancel";
                break;
            case -4: // ERR_AUTH_DENIED
                errStr = "user_denied";
                break;
            case -5: // ERR_UNSUPPORT
                errStr = "err_unsupported";
                break;
        }
        return errStr;
    }
}
