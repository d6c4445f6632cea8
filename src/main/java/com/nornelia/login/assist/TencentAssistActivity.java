/*
 * Runs a QQ login through the Tencent SDK inside a title-less activity and reports the outcome to
 * LoginManager. onCreate builds a Tencent instance from the "app_id" intent extra and starts login
 * with this activity as the listener. onActivityResult passes the result to
 * Tencent.onActivityResultData with this listener and then finishes. Each callback casts
 * LoginManager.get() to LoginResultHandler and reports TYPE_QQ with a ResultState.
 */
package com.nornelia.login.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.nornelia.login.d.ChannelType;
import com.nornelia.login.d.ResultState;
import com.nornelia.login.interfaces.LoginResultHandler;
import com.nornelia.login.manager.LoginManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class TencentAssistActivity extends Activity implements IUiListener {
    private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate so that they apply before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String appId = intent.getStringExtra("app_id");

        tencent = Tencent.createInstance(appId, getApplicationContext());

        // Requests the "get_user_info" scope and receives callbacks on this activity.
        tencent.login(this, "get_user_info", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        // The activity finishes after every result, whichever callback was reached.
        finish();
    }

    /**
     * Success passes the response's toString as the result string.
     */
    @Override
    public void onComplete(Object response) {
        ((LoginResultHandler) LoginManager.get()).handleLogin(ChannelType.TYPE_QQ, ResultState.RESULT_SUCCESS, response.toString());
    }

    @Override
    public void onError(UiError uiError) {
        ((LoginResultHandler) LoginManager.get()).handleLogin(ChannelType.TYPE_QQ, ResultState.RESULT_FAILURE, uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        ((LoginResultHandler) LoginManager.get()).handleLogin(ChannelType.TYPE_QQ, ResultState.RESULT_CANCEL, "cancel");
    }
}
