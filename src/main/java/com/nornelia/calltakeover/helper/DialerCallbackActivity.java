package com.nornelia.calltakeover.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible activity that asks the system to change the default dialer and reports, through the
 * callback DialerHelper set, whether the default dialer is now what was asked for.
 */
public class DialerCallbackActivity extends Activity {
    static final String EXTRA_ENABLE_DIALER_APP = "extra_enable_dialer_app";
    private static final int REQUEST_CHANGE_DIALER = 1001;

    private static DialerHelper.DefaultDialerCallback sCallback;
    private boolean enable;

    public static void setCallback(DialerHelper.DefaultDialerCallback callback) {
        sCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enable = getIntent().getBooleanExtra(EXTRA_ENABLE_DIALER_APP, false);
        // A recreated activity already has its request pending.
        if (savedInstanceState != null) {
            return;
        }
        if (enable) {
            DialerHelper.requestDefaultDialer(this, REQUEST_CHANGE_DIALER);
        } else {
            DialerHelper.requestSystemDialer(this, REQUEST_CHANGE_DIALER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHANGE_DIALER) {
            return;
        }
        DialerHelper.DefaultDialerCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onResult(DialerHelper.checkDefaultDialer() == enable);
        }
        finish();
    }
}
