/*
 * Contract for answering an incoming call, returning whether the attempt succeeded.
 */
package com.nornelia.callershow.controller;

public interface CallAnswerer {
    boolean acceptCall();
}
