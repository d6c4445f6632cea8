/*
 * A startable request chain that can report completion through an optional ActionCallback.
 */
package com.cmcm.runtimepermission.sdk;

public interface PermissionRequest extends RequestChain {
    PermissionRequest withCallback(ActionCallback callback);

    void start();

    public interface ActionCallback {
        void onComplete();
    }
}
