/*
 * WeChat OpenSDK event handler for payment. Responses of type 5 become TYPE_WECHAT pay results on
 * LoginManager: errCode 0 is success, -2 is cancel and any other code is failure. All other
 * responses and every request go to an optional WxEventListener instead.
 */
package com.nornelia.login.e;

import com.nornelia.login.d.ChannelType;
import com.nornelia.login.d.ResultState;
import com.nornelia.login.interfaces.PayResultHandler;
import com.nornelia.login.manager.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WxApiHandler implements IWXAPIEventHandler {
    /**
     *  Callback interface
     *  It will be invoked for requests and for responses other than payment
     */
    public interface WxEventListener {
        /**
         * Both calls in this class pass 1 as component.
         */
        void onEvent(int component, int errCode, String message);
    }
    private WxEventListener listener = null;

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        int errCode = baseResp.errCode;
        if (type == 5) {
            PayResultHandler handler = (PayResultHandler) LoginManager.get();
            if (errCode == 0) {
                handler.handlePayResult(ChannelType.TYPE_WECHAT, ResultState.RESULT_SUCCESS);
            } else if (errCode == -2) {
                handler.handlePayResult(ChannelType.TYPE_WECHAT, ResultState.RESULT_CANCEL);
            } else {
                handler.handlePayResult(ChannelType.TYPE_WECHAT, ResultState.RESULT_FAILURE);
            }
        } else {
            // Read once into a local so that a setListener call cannot change it between the null
            // check and the call.
            WxEventListener l = this.listener;
            if (l != null) {
                // Passes errCode and the response type as text; a type 2 response gives message
                // "2".
                l.onEvent(1, errCode, String.valueOf(type));
            }
        }
    }

    public void setListener(WxEventListener l) {
        this.listener = l;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WxEventListener l = this.listener;
        if (l != null) {
            // Requests pass code 10 and message "req", which sets them apart from responses that
            // carry a type number.
            l.onEvent(1, 10, "req");
        }
    }
}
