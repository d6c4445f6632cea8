package com.nornelia.happycookies.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornelia.happycookies.infoc.WeChatAppIdReader;
import com.nornelia.login.e.WxApiHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands the answer to a pay request to this activity; it passes it to the pay result handler
 * and closes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeChatAppIdReader.getWeChatAppId(this), false);
        api.handleIntent(intent, new WxApiHandler());
        finish();
    }
}
