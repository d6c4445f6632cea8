package com.cmcm.runtimepermission.sdk;

/**
 * The two outcomes for a pending request. A handler picks one.
 */
public interface RequestDecision {
    void proceed();

    void cancel();
}
