package com.cmcm.runtimepermission.sdk;

/**
 * Single-method result callback. The helpers pass it lists of permission names.
 */
public interface ResultListener<T> {
    void accept(T t);
}
