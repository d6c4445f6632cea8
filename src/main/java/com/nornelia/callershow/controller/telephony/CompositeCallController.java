/*
 * Combines a version-specific answerer and ender behind one controller. Each request first tries
 * DialerHelper and falls back to the stored strategy only when that returns false. Any exception
 * from either path is printed and reported as false.
 */
package com.nornelia.callershow.controller.telephony;

import android.os.Build;

import com.nornelia.calltakeover.helper.DialerHelper;
import com.nornelia.callershow.controller.CallAnswerer;
import com.nornelia.callershow.controller.CallEnder;

public class CompositeCallController implements CallAnswerer, CallEnder {

    private CallAnswerer answerer;
    private CallEnder ender;

    public CompositeCallController() {
        initAnswerer();
        // Ending has no version split here, because SystemCallEnder chooses its own path each time
        // it is called.
        ender = new SystemCallEnder();
    }

    /**
     * Oreo and later answer through TelecomManager, while Lollipop to Nougat send a headset button
     * press to the telecom media session.
     */
    private void initAnswerer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            answerer = new TelecomAnswerer();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            answerer = new MediaButtonAnswerer();
        }
    }

    @Override
    public boolean acceptCall() {
        try {
            if (DialerHelper.acceptCall()) {
                return true;
            } else {
                return answerer.acceptCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean endCall() {
        try {
            if (DialerHelper.rejectCall()) {
                return true;
            } else {
                return ender.endCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
