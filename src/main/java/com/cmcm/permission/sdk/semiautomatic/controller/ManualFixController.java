/*
 * Picks and runs a fix strategy for the current permission request. init reads the rule set from
 * PermissionRequestManager, wraps it in a PermissionFixSession and chooses a view-based or
 * activity-based FixController by mode. It registers itself as callback for both the session and
 * the strategy. Results from either path reach onFixResult, which forwards them to the outer
 * listener, releases the strategy and finishes the hosting activity on result 1.
 */
package com.cmcm.permission.sdk.semiautomatic.controller;

import android.app.Activity;
import android.content.Context;

import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.sdk.semiautomatic.IPermissionView;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.wrapper.PermissionRequestManager;

public class ManualFixController implements GuideController, PermissionFixSession.FixCallback {

  private PermissionFixSession.FixCallback resultListener;
  private PermissionFixSession flow;
  private FixController strategy;
  private Context context;

  private int mode;
  private int code;

  public ManualFixController(int code, int mode) {
    this.code = code;
    this.mode = mode;
  }

  @Override
  public void init(Context context, IPermissionView view) {
    PermissionRuleSet ruleSet = PermissionRequestManager.getInstance().getRequest();
    // With no pending request there is nothing to fix; strategy is still null here, so stop does
    // nothing and the controller has no strategy.
    if (ruleSet == null) {
      stop();
      return;
    }

    flow = new PermissionFixSession(context, ruleSet);
    flow.setCallback(this);

    // TYPE_VIEW guides through the supplied view; TYPE_ACTIVITY uses DialogDismissWatcher, and
    // both need context to be an Activity for the cast below.
    if (mode == Mode.TYPE_VIEW) {
      strategy = new PermissionAutoFixController(view);
    } else if (mode == Mode.TYPE_ACTIVITY) {
      strategy = new DialogDismissWatcher();
    }

    strategy.setCallback(this);
    strategy.setActivity((Activity) context);
    this.context = context;
  }

  @Override
  public int getPriority() {
    // The priority is the mode value itself: 0 for TYPE_VIEW and 1 for TYPE_ACTIVITY.
    return mode;
  }

  @Override
  public void start() {
    if (strategy != null) {
      strategy.start();
    }
  }

  @Override
  public void stop() {
    if (strategy != null) {
      strategy.stop();
      strategy.release();
    }
  }

  @Override
  public void setCallback(PermissionFixSession.FixCallback callback) {
    this.resultListener = callback;
  }

  @Override
  public int getType() {
    // Returns 2 only when a request exists and some of its rules are still not granted; no
    // request, or all rules granted, gives 1.
    PermissionRuleSet ruleSet = PermissionRequestManager.getInstance().getRequest();
    if (ruleSet == null) {
      return 1;
    }

    if (!PermissionHelper.areRulesGranted(context, ruleSet.rules)) {
      return 2;
    }

    return 1;
  }

  @Override
  public void onFixResult(int nResult) {
    if (resultListener != null) {
      resultListener.onFixResult(nResult);
    }

    if (strategy != null) {
      strategy.release();
    }

    // Only result 1 closes the host activity, through the context stored in init and cast back to
    // Activity.
    if (nResult == 1 && context != null) {
      ((Activity) context).finish();
    }


    Logger.debug("Manual", "---- nResult = " + nResult);
    new Throwable().printStackTrace();
  }



  public interface Mode {

    int TYPE_VIEW = 0;
    int TYPE_ACTIVITY = 1;
  }
}
