/*
 * Callback that both buses invoke on the main thread for matching events.
 */
package com.cmcm.cmshow.base.event;

public interface KEventListener {
    void onEvent(KEvent payload);
}
