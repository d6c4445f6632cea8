/*
 * Answers the ringing call through TelecomManager.acceptRingingCall on Oreo and later, and returns
 * false without trying on older releases.
 */
package com.nornelia.callershow.controller.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import com.nornelia.callershow.controller.CallAnswerer;
import com.cmcm.cmshow.base.BaseApp;

class TelecomAnswerer implements CallAnswerer {
    /**
     * Lint's permission check is suppressed here. Without the permission the call throws, and
     * CompositeCallController catches that and returns false.
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean acceptCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager telecomManager = (TelecomManager) BaseApp.getContext().getSystemService(Context.TELECOM_SERVICE);
            telecomManager.acceptRingingCall();
            return true;
        }
        return false;

    }
}
