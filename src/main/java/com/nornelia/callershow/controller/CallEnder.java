/*
 * Contract for ending the current call, returning whether the attempt succeeded.
 */
package com.nornelia.callershow.controller;

public interface CallEnder {
    boolean endCall();
}
