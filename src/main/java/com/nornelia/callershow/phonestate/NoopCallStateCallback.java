/*
 * Empty CallStateCallback whose five methods do nothing, so a subclass can override only the call
 * events it needs and inherit no-ops for the rest.
 */
package com.nornelia.callershow.phonestate;

import android.content.Context;

public class NoopCallStateCallback implements CallStateCallback {
    @Override
    public void onCallStateChanged(Context context, int state) {

    }

    @Override
    public void onOutgoingCallStarted(Context context, String number) {

    }

    @Override
    public void onCallAnswered(Context context, String number) {

    }

    @Override
    public void onIncomingCall(Context context, String number) {

    }

    @Override
    public void onCallEnded(Context context, String number) {

    }
}
