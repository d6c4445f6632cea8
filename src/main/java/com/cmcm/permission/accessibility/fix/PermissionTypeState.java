package com.cmcm.permission.accessibility.fix;

import java.util.ArrayList;

/**
 * Keeps one state per type, at the same index as in types.
 */
public class PermissionTypeState {

    public static final int STATE_ENABLED = 1;

    public static final int STATE_DISABLED = 2;

    public static final int STATE_UNKNOWN = 3;

    public String name;
    public int[] types;
    public ArrayList<Integer> states;

    public boolean checked;

    public PermissionTypeState(String name, int[] types) {
        this.name = name;
        this.types = types;
        // Every type starts as STATE_ENABLED.
        states = new ArrayList<Integer>();
        for (int i = 0; i < types.length; ++i) {
            states.add(STATE_ENABLED);
        }
    }

    public boolean containsType(int type) {
        for (int i = 0; i < this.types.length; i++) {
            if (type == this.types[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns ENABLED if any entry is enabled, else DISABLED if any is disabled, else UNKNOWN. For
     * example, [2,3] gives DISABLED, while [3,3] or an empty list gives UNKNOWN.
     */
    public int computeOverallState() {
        boolean isDisabled = true;
        int state;
        for (int i = 0; i < states.size(); i++) {
            state = states.get(i);
            if (state == STATE_ENABLED) {
                return STATE_ENABLED;
            }
            if (state == STATE_DISABLED) {
                isDisabled = false;
            }
        }

        return isDisabled ? STATE_UNKNOWN : STATE_DISABLED;
    }

    /**
     * Types not in the array are ignored. For a repeated type, only the first index is updated.
     */
    public void setStateForType(int type, int state) {
        int i = 0;
        for (; i < types.length; i++) {
            if (types[i] == type) {
                break;
            }
        }
        if (i >= types.length) {
            return;
        }
        states.set(i, state);
    }
}
