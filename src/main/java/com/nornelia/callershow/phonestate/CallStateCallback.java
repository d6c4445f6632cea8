/*
 * Receiver contract for call events: a derived state code plus four call-phase events, each passed
 * a Context and the reported phone number.
 */
package com.nornelia.callershow.phonestate;

import android.content.Context;

public interface CallStateCallback {

    public void onCallStateChanged(Context context, int state);


    public void onOutgoingCallStarted(Context context, String number);

    public void onCallAnswered(Context context, String number);

    public void onIncomingCall(Context context, String number);

    public void onCallEnded(Context context, String number);
}
