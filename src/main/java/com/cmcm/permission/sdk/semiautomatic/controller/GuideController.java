/*
 * Contract for a fix-guide controller that is set up with a context and a permission view, reports
 * a type and a priority, and is started and stopped.
 */
package com.cmcm.permission.sdk.semiautomatic.controller;

import android.content.Context;

import com.cmcm.permission.accessibility.fix.PermissionFixSession.FixCallback;
import com.cmcm.permission.sdk.semiautomatic.IPermissionView;

/**
 * 修复引导控制
 */
public interface GuideController {

    void start();

    void stop();

    void setCallback(final FixCallback callback);

    int getType();

    int getPriority();

    void init(Context context, IPermissionView permissionView);
}
