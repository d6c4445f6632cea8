package com.nornelia.calltakeover.incallui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;

import com.cmcm.cmshow.base.BaseApp;
import com.nornelia.calltakeover.helper.DialerHelper;
import com.nornelia.calltakeover.incallui.util.MaterialColorMapUtils;

/**
 * What the call screens, the banners and KTelephonyService do with a call. They act on the calls
 * that Telecom handed to this app's in-call service (CallSessionManager); while it has none, they
 * act on the system's current call through TelecomManager, which the default dialer may do.
 */
@SuppressLint("MissingPermission")
public class CallActions {
    public static final String EXTRA_SHOW_DIALPAD = "show_dialpad";
    public static final String EXTRA_NEW_OUTGOING_CALL = "new_outgoing_call";

    private static final CallActions INSTANCE = new CallActions();

    private MaterialColorMapUtils.MaterialPalette palette;

    public static CallActions getInstance() {
        return INSTANCE;
    }

    public static CallActions getCallActions() {
        return INSTANCE;
    }

    private static TelecomManager telecom(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    private static CallItem currentCall() {
        CallSessionManager manager = CallSessionManager.getInstance();
        return manager == null ? null : manager.getCurrentCall();
    }

    /**
     * Only the default dialer owns the calls, and there must be a call to take over. Without
     * READ_PHONE_STATE the system's call cannot be seen.
     */
    public boolean isTakeOverEnabled() {
        if (!DialerHelper.checkDefaultDialer()) {
            return false;
        }
        if (currentCall() != null) {
            return true;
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
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null && manager.hasCalls()) {
            CallItem ringing = manager.getRingingCall();
            if (ringing == null) {
                return false;
            }
            ringing.answer();
            return true;
        }
        TelecomManager telecomManager = telecom(context);
        if (telecomManager == null) {
            return false;
        }
        telecomManager.acceptRingingCall();
        return true;
    }

    /**
     * uiType tells which screen answered (0: the answer buttons).
     */
    public boolean answerCall(Context context, int uiType) {
        return acceptRingingCall(context, uiType);
    }

    /**
     * Rejects the ringing call, or else ends the current one. TelecomManager.endCall exists from P
     * on.
     */
    public boolean rejectCall(Context context) {
        CallSessionManager manager = CallSessionManager.getInstance();
        if (manager != null && manager.hasCalls()) {
            CallItem call = manager.getCurrentCall();
            if (call == null) {
                return false;
            }
            call.end();
            return true;
        }
        TelecomManager telecomManager = telecom(context);
        if (telecomManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        return telecomManager.endCall();
    }

    /**
     * The call screen for the current call, or null when there is none.
     */
    public Intent buildCallScreenIntent(boolean showDialpad, boolean newOutgoing) {
        if (currentCall() == null) {
            return null;
        }
        Intent intent = new Intent(BaseApp.getContext(), InCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SHOW_DIALPAD, showDialpad);
        intent.putExtra(EXTRA_NEW_OUTGOING_CALL, newOutgoing);
        return intent;
    }

    /**
     * The colours of the call screen: the app's theme colours.
     */
    public MaterialColorMapUtils.MaterialPalette getPalette() {
        if (palette == null) {
            palette = MaterialColorMapUtils.getDefaultPrimaryAndSecondaryColors(
                    BaseApp.getContext().getResources());
        }
        return palette;
    }
}
