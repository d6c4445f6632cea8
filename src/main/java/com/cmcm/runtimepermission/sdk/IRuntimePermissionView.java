/*
 * Pluggable UI for a permission request, given the requesting helper and the permission names, and
 * closed by dismiss.
 */
package com.cmcm.runtimepermission.sdk;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public interface IRuntimePermissionView {

    void show(Context context,IRuntimePermissionHelper callback, String[] permissions);

    void dismiss();

}
