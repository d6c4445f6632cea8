package com.nornelia.calltakeover.incallui;

import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of the in-call service, in the order Telecom added them. It exists while the service
 * is bound (Telecom binds the default dialer's in-call service while there are calls), so
 * getInstance is null otherwise. All calls come on the main thread.
 */
public class CallSessionManager {

    /**
     * Told of every change to the calls and, if it shows audio controls, to the audio route.
     */
    public interface Listener {
        void onCallsChanged(CallSessionManager manager);

        default void onAudioStateChanged(CallAudioState state) {
        }
    }

    private static CallSessionManager instance;

    private final InCallService service;
    private final List<CallItem> calls = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            notifyCallsChanged();
        }

        @Override
        public void onDetailsChanged(Call call, Call.Details details) {
            notifyCallsChanged();
        }
    };

    private CallSessionManager(InCallService service) {
        this.service = service;
    }

    public static CallSessionManager getInstance() {
        return instance;
    }

    static CallSessionManager attach(InCallService service) {
        instance = new CallSessionManager(service);
        return instance;
    }

    static void detach() {
        instance = null;
    }

    void onCallAdded(Call call) {
        call.registerCallback(callCallback);
        calls.add(new CallItem(call));
        notifyCallsChanged();
    }

    void onCallRemoved(Call call) {
        call.unregisterCallback(callCallback);
        CallItem item = findItem(call);
        if (item != null) {
            calls.remove(item);
        }
        notifyCallsChanged();
    }

    void onAudioStateChanged(CallAudioState state) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onAudioStateChanged(state);
        }
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private CallItem findItem(Call call) {
        for (CallItem item : calls) {
            if (item.getCall() == call) {
                return item;
            }
        }
        return null;
    }

    private CallItem findByState(int... states) {
        for (int state : states) {
            for (CallItem item : calls) {
                if (item.getState() == state) {
                    return item;
                }
            }
        }
        return null;
    }

    public CallItem getRingingCall() {
        return findByState(Call.STATE_RINGING);
    }

    /**
     * The call the screen is about: a ringing call first, then one being dialled, then the active
     * one, then one on hold. Disconnecting and disconnected calls are never current.
     */
    public CallItem getCurrentCall() {
        return findByState(Call.STATE_RINGING, Call.STATE_NEW, Call.STATE_CONNECTING,
                Call.STATE_SELECT_PHONE_ACCOUNT, Call.STATE_DIALING, Call.STATE_PULLING_CALL,
                Call.STATE_ACTIVE, Call.STATE_HOLDING);
    }

    public boolean hasCalls() {
        return !calls.isEmpty();
    }

    public CallAudioState getAudioState() {
        return service.getCallAudioState();
    }

    public void setAudioRoute(int route) {
        service.setAudioRoute(route);
    }

    public void setMuted(boolean muted) {
        service.setMuted(muted);
    }

    public boolean canAddCall() {
        return service.canAddCall();
    }

    private void notifyCallsChanged() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onCallsChanged(this);
        }
    }
}
