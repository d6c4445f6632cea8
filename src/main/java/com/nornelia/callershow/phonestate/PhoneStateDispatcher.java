/*
 * Turns the platform's raw call-state changes into call-phase events and fans them out to
 * registered callbacks. onCallStateChanged compares each new state with lastState to pick an
 * event, then always reports a derived state code. Both go through the forwarder, whose methods
 * call the private dispatch methods. Each dispatch copies the listener list under its lock and
 * invokes every non-null callback. addListener and removeListener take the same lock.
 */
package com.nornelia.callershow.phonestate;

import android.content.Context;
import android.telephony.PhoneStateListener;

import java.util.ArrayList;
import java.util.List;

class PhoneStateDispatcher extends PhoneStateListener {

    /**
     * Shared by all dispatch methods and guarded by synchronizing on the list itself; add and
     * remove keep its entries unique.
     */
    private final List<CallStateCallback> listeners = new ArrayList<>(3);
    /**
     * Holds the raw platform state from the previous change, starting at idle, so the first
     * ringing or off-hook is read as a new call.
     */
    private int lastState = CallState.STATE_IDLE;

    /**
     * Routes interface calls to the private dispatch methods, so onCallStateChanged raises every
     * event through one CallStateCallback.
     */
    private CallStateCallback forwarder = new CallStateCallback() {
        @Override
        public void onCallStateChanged(Context context, int state) {
            PhoneStateDispatcher.this.dispatchCallStateChanged(context, state);
        }

        @Override
        public void onCallAnswered(Context context, String number) {
            PhoneStateDispatcher.this.dispatchCallAnswered(context, number);
        }

        @Override
        public void onIncomingCall(Context context, String number) {
            PhoneStateDispatcher.this.dispatchIncomingCall(context, number);
        }

        @Override
        public void onCallEnded(Context context, String number) {
            PhoneStateDispatcher.this.dispatchCallEnded(context, number);
        }

        @Override
        public void onOutgoingCallStarted(Context context, String number) {
            PhoneStateDispatcher.this.dispatchOutgoingCallStarted(context, number);
        }
    };
    
    private Context context;

    PhoneStateDispatcher(Context ctx) {
        this.context = ctx;
    }


    /**
     * Example: ringing, off-hook, idle gives incoming, answered, ended; idle, off-hook, idle gives
     * outgoing started, ended. Ringing always counts as incoming whatever came before. Idle after
     * idle reports STATE_NO_CHANGE. Any other pair, such as off-hook after off-hook, raises no
     * phase event and reports STATE_UNKNOWN.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        int currentState = CallState.STATE_UNKNOWN;
        if (state == CallState.STATE_RINGING) {
            currentState = CallState.STATE_RINGING;
            forwarder.onIncomingCall(context, incomingNumber);
        } else if (state == CallState.STATE_OFFHOOK && lastState == CallState.STATE_IDLE) {
            forwarder.onOutgoingCallStarted(context, incomingNumber);
            currentState = CallState.STATE_OFFHOOK;
        } else if (state == CallState.STATE_IDLE && lastState == CallState.STATE_OFFHOOK) {
            forwarder.onCallEnded(context, incomingNumber);
            currentState = CallState.STATE_IDLE;
        } else if (state == CallState.STATE_IDLE && lastState == CallState.STATE_RINGING) {
            forwarder.onCallEnded(context, incomingNumber);
            currentState = CallState.STATE_IDLE;
        } else if (state == CallState.STATE_OFFHOOK && lastState == CallState.STATE_RINGING) {
            forwarder.onCallAnswered(context, incomingNumber);
            currentState = CallState.STATE_OFFHOOK;
        } else if (state == CallState.STATE_IDLE && lastState == CallState.STATE_IDLE) {
            currentState = CallState.STATE_NO_CHANGE;
        }
        forwarder.onCallStateChanged(context, currentState);
        // Stores the raw state, not the derived code, so the next comparison is made against
        // platform values.
        lastState = state;
    }

    private void dispatchIncomingCall(Context context, String number) {
        synchronized (listeners) {
            // Iterates a copy, so a callback that adds or removes a listener on this thread does
            // not break the loop (the lock is reentrant); other threads block on the lock until
            // dispatch ends.
            List<CallStateCallback> toCall = new ArrayList<>(listeners.size());
            toCall.addAll(listeners);
            for (CallStateCallback listener : toCall) {
                if (listener == null) {
                    continue;
                }
                // Each callback is isolated: its exception is printed and the remaining listeners
                // still run.
                try {
                    listener.onIncomingCall(context, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void dispatchOutgoingCallStarted(Context context, String number) {
        synchronized (listeners) {
            List<CallStateCallback> toCall = new ArrayList<>(listeners.size());
            toCall.addAll(listeners);
            for (CallStateCallback listener : toCall) {
                if (listener == null) {
                    continue;
                }
                try {
                    listener.onOutgoingCallStarted(context, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void removeListener(CallStateCallback l) {
        synchronized (listeners) {
            if (!listeners.contains(l)) {
                return;
            }
            listeners.remove(l);
        }
    }

    void addListener(CallStateCallback l) {
        synchronized (listeners) {
            // Duplicates are ignored, so a callback registered twice still receives each event
            // once.
            if (listeners.contains(l)) {
                return;
            }
            listeners.add(l);
        }
    }

    private void dispatchCallEnded(Context context, String number) {
        synchronized (listeners) {
            List<CallStateCallback> toCall = new ArrayList<>(listeners.size());
            toCall.addAll(listeners);
            for (CallStateCallback listener : toCall) {
                if (listener == null) {
                    continue;
                }
                try {
                    listener.onCallEnded(context, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void dispatchCallStateChanged(Context context, int state) {
        synchronized (listeners) {
            List<CallStateCallback> toCall = new ArrayList<>(listeners.size());
            toCall.addAll(listeners);
            for (CallStateCallback listener : toCall) {
                if (listener == null) {
                    continue;
                }
                try {
                    listener.onCallStateChanged(context, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void dispatchCallAnswered(Context context, String number) {
        synchronized (listeners) {
            List<CallStateCallback> toCall = new ArrayList<>(listeners.size());
            toCall.addAll(listeners);
            for (CallStateCallback listener : toCall) {
                if (listener == null) {
                    continue;
                }
                try {
                    listener.onCallAnswered(context, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
