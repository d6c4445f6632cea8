package com.nornelia.callershow.phonestate;

import android.telephony.TelephonyManager;

public interface CallState {
    /**
     * Device call state: No activity.
     */
    int STATE_IDLE = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Device call state: Device is currently ringing but not yet answered. In this means is incoming call.
     */
    int STATE_RINGING = TelephonyManager.CALL_STATE_RINGING;
    /**
     * Device call state: Device call is currently active.
     */
    int STATE_OFFHOOK = TelephonyManager.CALL_STATE_OFFHOOK;
    /**
     * Device call state: Unknown state which not included in {@link TelephonyManager}
     */
    int STATE_UNKNOWN = 4;

    /**
     * Sent by the dispatcher when idle follows idle. It must not equal any TelephonyManager call
     * state or STATE_UNKNOWN.
     */
    int STATE_NO_CHANGE = 5;
}
