/*
 * Contract for a controller that runs an automatic permission fix for a host activity and reports
 * the outcome through a FixCallback.
 */
package com.cmcm.permission.sdk.semiautomatic.controller;

import android.app.Activity;

import com.cmcm.permission.accessibility.fix.PermissionFixSession.FixCallback;

/**
 * 自动修复控制
 */
public interface FixController {

     void release();

     void start();

     void stop();

     boolean isRunning();

     void setActivity(final Activity hostActivity);

     void setCallback(final FixCallback callback);
}
