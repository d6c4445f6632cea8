/*
 * Drives the activity-based fix strategy. setActivity builds a OneKeyPermissionFlow over the guide
 * manager's rules, registers this receiver for system-dialog-close broadcasts and seeds the
 * GuideWindow step counter. start advances the flow and arms a two-minute timeout; when it fires,
 * run() calls stop and so release. Each permission result finishes the current flow step and
 * restarts the timeout. needsGuide returns control to the fix activity, reports result 1 and
 * releases everything. release is reached from the timeout, stop and needsGuide, so it must cope
 * with repeated calls.
 */
package com.cmcm.permission.sdk.semiautomatic.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.widget.Toast;

import com.cmcm.permission.R;
import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.state.OneKeyPermissionFlow;
import com.cmcm.permission.state.PermissionStateProvider;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.semiautomatic.PermissionFixControlActivity;
import com.cmcm.permission.sdk.ui.GuideWindow;
import com.cmcm.permission.sdk.ui.PermissionGuideManager;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;

import java.util.List;

class DialogDismissWatcher extends BroadcastReceiver implements FixController, PermissionStateProvider, Runnable {

  @Override
  public boolean isRunning() {
    return running;
  }

  private Activity activity;
  private PermissionFixSession.FixCallback resultListener;
  private OneKeyPermissionFlow helper;

  private int step = 0;
  private boolean running = false;
  /**
   * Two minutes, 2 * 60 * 1000 = 120000 ms, without a permission result before run() tears the
   * session down.
   */
  private final long timeoutMillis = 2 * 60 * 1000;
  /**
   * Built without a looper argument, so it binds to the looper of the thread that constructs this
   * object; the runnable it schedules is this object itself.
   */
  private Handler handler = new Handler();
  final String reasonKey = "reason";
  final String recentAppsReason = "recentapps";
  final String homeKeyReason = "homekey";

  @Override
  public void onReceive(Context context, Intent intent) {
    // Only the home and recent-apps reasons are told apart, and both only log; the broadcast
    // triggers no other action.
    if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
      String reason = intent.getStringExtra(reasonKey);
      if (reason != null) {
        if (reason.equals(homeKeyReason)) {
          Logger.debug("Receive","----------------- home");
        } else if (reason.equals(recentAppsReason)) {
          // 多任务(recent apps)按钮
          Logger.debug("Receive","----------------- back");
        }
      }

    }
  }

  @Override
  public void release() {
    running = false;
    // Removing the pending timeout keeps run() from reaching release again after an explicit stop.
    if (handler != null) {
      handler.removeCallbacks(this);
    }
    // Unregistering a receiver that is no longer registered throws IllegalArgumentException, which
    // the empty catch absorbs on a second release.
    try {
      // don't forget to unregister the Receiver, or leaking Receiver.
      activity.getApplication().unregisterReceiver(this);
    } catch (Exception ignore) {
    }
    if (helper != null) {
      helper.dismissFix();
    }
  }


  @Override
  public void run() {
    stop();
  }

  @Override
  public void start() {
    // release is the only place that clears this flag again.
    running = true;
    if (helper != null) {
      helper.advanceFlow(true);
    }
    if (handler != null) {
      // Arms the inactivity timeout; onPermissionResult re-arms it after each result.
      handler.postDelayed(this, timeoutMillis);
    }
  }

  @Override
  public void stop() {
    release();
  }

  @Override
  public void setActivity(Activity activity) {
    // setActivity must come before start and release: it creates the flow that start advances and
    // stores the activity whose Application release unregisters from.
    helper = new OneKeyPermissionFlow(activity,
        PermissionGuideManager.getInstance(activity).getRuleBeans(),
        PermissionGuideManager.getInstance(activity).getAccessibilityMode(),
        this);
    this.activity = activity;
    IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    // Registered on the Application context, so release must unregister from that same
    // Application.
    this.activity.getApplication().registerReceiver(this, intentFilter);
    int ruleCount = 0;
    List<PermissionRuleBean> ruleBeans = PermissionGuideManager.getInstance(this.activity)
        .getRuleBeans();
    if (ruleBeans != null) {
      ruleCount = ruleBeans.size();
    }
    // The total is the rule count, or 0 when the rules are null, and the current step is the
    // number of rules already granted; for example 2 of 5.
    GuideWindow.getInstance().setStepCount(ruleCount);
    GuideWindow.getInstance().setCurrentStep(PermissionHelper
        .countGrantedRules(this.activity,
            PermissionGuideManager.getInstance(this.activity).getAccessibilityMode()));
  }

  private void notifyResult(int result) {
    if (resultListener != null) {
      resultListener.onFixResult(result);
    }
  }


  @Override
  public void setCallback(PermissionFixSession.FixCallback callback) {
    this.resultListener = callback;
  }

  @Override
  public void onPermissionResult(int type, boolean result) {
    if (helper != null) {
      helper.finishFlow();
    }
    if (handler != null) {
      // Remove, then repost, so only one timeout is pending and the two-minute window restarts
      // from this result.
      handler.removeCallbacks(this);
      handler.postDelayed(this, timeoutMillis);
    }
  }

  @Override
  public boolean needsGuide() {
    // CLEAR_TOP brings an existing control activity to the front instead of stacking a new one
    // above it.
    launchFixActivity(activity);
    // Result 1 goes to the listener; when that is ManualFixController, it finishes the hosting
    // activity.
    notifyResult(1);
    release();
    GuideWindow.getInstance().hideAll();
    Logger.debug(TAG, "---- manuallyFixFinish");
    // The toast is posted so that it shows after the current message, once the guide windows have
    // been hidden.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(activity, R.string.fix_finish_back_tips, Toast.LENGTH_LONG).show();
      }
    });

    return false;
  }

  @Override
  public boolean get(int type) {
    // Reports every type as not granted.
    return false;
  }

  private void launchFixActivity(Context context) {
    Intent intent = new Intent(context, PermissionFixControlActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  final String TAG = "PermissionManualFixController";
}
