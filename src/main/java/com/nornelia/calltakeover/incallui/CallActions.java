package com.nornelia.calltakeover.incallui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import com.cmcm.cmshow.base.BaseApp;
import com.nornelia.calltakeover.helper.DialerHelper;

/**
 * The call actions that KTelephonyService takes over for other parts of the app. They act on the
 * system's current call through TelecomManager, which the default dialer may do.
 */
@SuppressLint("MissingPermission")
public class CallActions {
    private static final CallActions INSTANCE = new CallActions();

    public static CallActions getInstance() {
        return INSTANCE;
    }

    private static TelecomManager telecom(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * Only the default dialer owns the calls, and there must be a call to take over. Without
     * READ_PHONE_STATE no call can be seen, so nothing is taken over.
     */
    public boolean isTakeOverEnabled() {
        if (!DialerHelper.checkDefaultDialer()) {
            return false;
        }
        TelecomManager telecomManager = telecom(BaseApp.getContext());
        try {
            return telecomManager != null && telecomManager.isInCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Answers the ringing call. flag is the caller's UI hint (-1: none) and does not change how the
     * call is answered.
     */
    public boolean acceptRingingCall(Context context, int flag) {
        TelecomManager telecomManager = telecom(context);
        if (telecomManager == null) {
            return false;
        }
        telecomManager.acceptRingingCall();
        return true;
    }

    /**
     * Rejects the ringing call, or else ends the active one. TelecomManager.endCall exists from P
     * on.
     */
    public boolean rejectCall(Context context) {
        TelecomManager telecomManager = telecom(context);
        if (telecomManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        return telecomManager.endCall();
    }
}
