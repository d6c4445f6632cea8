/*
 * Registers one PhoneStateDispatcher with the TelephonyManager for call-state changes and lets
 * callers add or remove CallStateCallback receivers on it. initialize must run first. Until then
 * the dispatcher is null, so addListener and removeListener do nothing and startListening only
 * logs.
 */
package com.nornelia.callershow.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cmcm.cmshow.base.log.Logger;

public class CallStateMonitor {
    /**
     * volatile so isListening sees the latest value from any thread; it is set only after listen()
     * succeeds.
     */
    private volatile boolean listening = false;
    private TelephonyManager telephonyManager;
    private PhoneStateDispatcher dispatcher;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static final class Holder {
        private static final CallStateMonitor INSTANCE = new CallStateMonitor();
    }

    public static CallStateMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public void initialize(Context context) {
        Logger.errorWithCaller("--- initialize phone state monitor ---");
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        dispatcher = new PhoneStateDispatcher(context);
        startListening();
    }

    public boolean isListening() {
        return listening;
    }

    public void removeListener(CallStateCallback callback) {
        if (dispatcher != null) {
            dispatcher.removeListener(callback);
        }
    }

    public void startListening() {
        // Skips registration when initialize has not run or the dispatcher is already registered,
        // so repeated calls never register it twice.
        if (telephonyManager != null && !listening) {
            try {
                telephonyManager.listen(dispatcher, PhoneStateListener.LISTEN_CALL_STATE);
                listening = true;
                Logger.errorWithCaller("--- bind phone state monitor successful ---");
            } catch (Exception e) {
                e.printStackTrace();
                listening = false;
                Logger.errorWithCaller("--- bind phone state monitor error4 ---");
            }
        } else {
            Logger.errorWithCaller("--- bind phone state monitor error3 ---");
        }
    }

    public void addListener(CallStateCallback callback) {
        if (dispatcher != null) {
            dispatcher.addListener(callback);
        }
    }
}
