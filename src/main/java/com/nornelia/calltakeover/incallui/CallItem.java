package com.nornelia.calltakeover.incallui;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import com.nornelia.calltakeover.incallui.util.SipNumberUtils;

/**
 * One call that Telecom handed to the in-call service, wrapping its android.telecom.Call.
 */
public class CallItem {
    private final Call call;

    CallItem(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    /**
     * The number of the call's handle: the user part of a SIP address, the dial string of a tel:
     * handle, null when the caller is hidden.
     */
    public String getNumber() {
        Uri handle = call.getDetails() == null ? null : call.getDetails().getHandle();
        if (handle == null) {
            return null;
        }
        String number = handle.getSchemeSpecificPart();
        if (SipNumberUtils.isSipUri(number)) {
            return SipNumberUtils.extractSipUsername(number);
        }
        return number;
    }

    public PhoneAccountHandle getAccountHandle() {
        return call.getDetails() == null ? null : call.getDetails().getAccountHandle();
    }

    public int getState() {
        return call.getState();
    }

    public boolean isRinging() {
        return getState() == Call.STATE_RINGING;
    }

    public boolean isOutgoing() {
        int state = getState();
        return state == Call.STATE_DIALING || state == Call.STATE_CONNECTING
                || state == Call.STATE_SELECT_PHONE_ACCOUNT;
    }

    public boolean isOnHold() {
        return getState() == Call.STATE_HOLDING;
    }

    public boolean canHold() {
        return call.getDetails() != null && call.getDetails().can(Call.Details.CAPABILITY_HOLD);
    }

    public void answer() {
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    /**
     * A ringing call is rejected, any other is hung up.
     */
    public void end() {
        if (isRinging()) {
            call.reject(false, null);
        } else {
            call.disconnect();
        }
    }

    public void hold(boolean hold) {
        if (hold) {
            call.hold();
        } else {
            call.unhold();
        }
    }

    public void playDtmfTone(char digit) {
        call.playDtmfTone(digit);
        call.stopDtmfTone();
    }
}
