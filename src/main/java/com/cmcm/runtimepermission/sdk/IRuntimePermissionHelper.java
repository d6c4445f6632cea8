/*
 * Contract for an object that requests runtime permissions for one activity, reports the outcome
 * through Callback, and can open settings guidance or a custom permission view.
 */
package com.cmcm.runtimepermission.sdk;

import android.app.Activity;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface IRuntimePermissionHelper {

    public Activity getActivityContext();

    void setCallback(Callback callback);

    Callback getCallback();

    void release();

    void request(String... permissions);

    boolean isHavePermission(String... permissions);

    void gotoPermissionSettingPage(List<String> permissions);

    IRuntimePermissionView getRuntimePermissionView();

    public interface Callback {

        void onAllGranted();

        void onDenied(IRuntimePermissionHelper helper, List<String> missingPermissions);
    }

}
