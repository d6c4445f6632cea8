/*
 * Holds the current FixState and a listener list, calling onFixStateChanged on each listener in
 * registration order whenever setState stores a new state; duplicate listeners are ignored.
 */
package com.cmcm.permission.state;

import java.util.ArrayList;
import java.util.List;

public class StateNotifier {
    private List<FixStateListener> listeners = new ArrayList<>();
    private FixStateListener.FixState state = null;

    public StateNotifier() {
    }

    public void addListener(FixStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FixStateListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners() {
        for (FixStateListener l : listeners) {
            l.onFixStateChanged(state);
        }
    }

    public void setState(FixStateListener.FixState state) {
        // States are compared by reference; because a null stored state always passes,
        // setState(null) notifies on every call while the state is null.
        if (this.state == null || this.state != state) {
            this.state = state;
            notifyListeners();
        }

    }

    public FixStateListener.FixState getState() {
        return state;
    }
}
