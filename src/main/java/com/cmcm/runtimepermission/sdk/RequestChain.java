/*
 * Deprecated callback interface: success, an int-count result and cancel notifications.
 */
package com.cmcm.runtimepermission.sdk;

@Deprecated
public interface RequestChain {
    @Deprecated
    void onSuccess();
    @Deprecated
    void onResult(int recursCount);
    @Deprecated
    void cancel();
}
