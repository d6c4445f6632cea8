/*
 * Static entry points that route answer and end requests to one CompositeCallController, created
 * on first use through the holder class.
 */
package com.nornelia.callershow.controller;

import com.nornelia.callershow.controller.telephony.CompositeCallController;

public class CallActions {

    public static void answerCall() {
        InstanceHolder.INSTANCE.acceptCall();
    }

    public static boolean endCall() {
        return InstanceHolder.INSTANCE.endCall();
    }

    private final static class InstanceHolder {
        private static final CompositeCallController INSTANCE = new CompositeCallController();
    }
}
