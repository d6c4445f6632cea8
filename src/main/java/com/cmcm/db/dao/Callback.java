/*
 * Declares one parameterless run method for callers to supply an action.
 */
package com.cmcm.db.dao;

/**
 * 回调
 */
public interface Callback {
    void run();
}
