/*
 * Drives the semi-automatic permission fix for a host activity. After setActivity, start checks
 * the requested rule set; if every rule is already granted it reports 1 and releases. Otherwise,
 * without accessibility access it opens the accessibility settings with a guide toast and polls
 * each second, for up to two minutes, for the service to be enabled. With access, or once the
 * service is enabled, it requests the fix from PermissionGuideManager and forwards progress
 * callbacks to the guide and the permission view. When the fix finishes it listens to
 * accessibility events and presses Back until its own app's window is active, opening the
 * configured app home after 5 s without progress.
 */
package com.cmcm.permission.sdk.semiautomatic.controller;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.cmcm.permission.accessibility.AccessibilityController;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.accessibility.fix.AccessibilityEventDispatcher;
import com.cmcm.permission.accessibility.fix.AccessibilityEventListener;
import com.cmcm.permission.accessibility.fix.PermissionFixSession.FixCallback;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.sdk.accessibilityopen.FixToastTransparentActivity;
import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissionguide.GuideEntry;
import com.cmcm.permission.sdk.permissionguide.GuideRegistry;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;
import com.cmcm.permission.sdk.semiautomatic.IPermissionView;
import com.cmcm.permission.sdk.semiautomatic.guide.GuideManager;
import com.cmcm.permission.sdk.ui.PermissionGuideManager;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.permission.sdk.util.FloatWindowPermission;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;
import com.cmcm.wrapper.PermissionRequestManager;
import com.cmcm.wrapper.StepNotifier;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 权限自动修复控制
 */
class PermissionAutoFixController
    implements FixController, PermissionFixMgr.OnPermissionFixedCallBack, AccessibilityEventListener {

  private IPermissionView permissionView;

  private Activity activity;

  private FixCallback callback;

  private GuideManager guide;

  private BackWindowTimeout backWindowTimeout;

  /**
   * Main-looper handler for the controller's delayed work: the 5 s back-window timeout message,
   * the delayed launches and the fix request. Returning false lets Handler.handleMessage run after
   * handleGuideMessage.
   */
  private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      handleGuideMessage(msg);
      return false;
    }

  });

  /**
   * Set once start has begun a fix, and cleared by release. onAccessibilityEvent ignores events
   * while it is false.
   */
  private volatile boolean running = false;

  private final String tag = PermissionAutoFixController.class.getSimpleName();

  /**
   * Window id of the last event that caused a Back press, so each new window gets only one Back
   * press.
   */
  private int lastWindowId;

  private final int actionType = 1;

  /**
   * Time allowed for the Back presses to reach this app's window before onBackWindowTimeout opens
   * the app home.
   */
  private final int timeoutMillis = 5 * 1000;

  PermissionAutoFixController(IPermissionView permissionView) {
    this.permissionView = permissionView;
  }

  /**
   * 是否需要授权无障碍
   */
  private boolean needsAccessibilityGuide() {
    return (DeviceDetector.isOppo() || VivoPermissionUtil.isSupportedDevice()
        || Build.VERSION_CODES.N < Build.VERSION.SDK_INT)
        && !FloatWindowPermission.canShowFloatWindow(activity);
  }

  /**
   * 是否需要授权设置权限
   */
  private boolean needsSettingsGuide() {
    // True when DeviceDetector.isOppoRomV3() holds and the delegate permission is not granted, or
    // whenever overlays cannot be drawn. openSettingsPage uses it to decide whether the toast or
    // the settings page opens first.
    return (DeviceDetector.isOppoRomV3() && !PermissionHelper.isDelegateGranted(activity))
        || !PermissionHelper.canDrawOverlays(activity);
  }


  /**
   * 修复返回失败的处理
   */
  private void onBackWindowTimeout() {
    // Reached when 5 s pass after the last Back press with neither a new window nor this app's
    // window. It opens the configured home intent and resets the guide.
    if (activity == null) return;
    goToAppHome();
    if (guide != null) {
      guide.reset();
    }
    Logger.log("PermissionAutoFixController", "--- back window timeout ----");
  }

  /**
   * 这里先判断下 无障碍开启没有.
   */
  private void openAccessibilitySettingsOrService() {
    if (!PermissionHelper.isAccessGranted(activity)) { // 用户还未授予无障碍权限
      openSettingsPage();
    } else { // 用户已授予无障碍权限
      startAccessibilityService();
    }
  }

  /**
   * 开始轮询等待无障碍服务开启
   */
  private void startTimeoutTimer() {
    if (backWindowTimeout == null) {
      return;
    }
    backWindowTimeout.scheduleTimer();
  }

  /**
   * 开启无障碍服务
   */
  private void startAccessibilityService() {
    Log.e("PermissionController", "--- 輔助服務開啟 ----");
    // Waits 1 s, then passes this controller as the callback. The controller implements
    // PermissionFixMgr.OnPermissionFixedCallBack.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        PermissionGuideManager.getInstance(activity).requestFix(PermissionAutoFixController.this);
      }
    }, 1000);
    Throwable throwable = new Throwable();
    throwable.printStackTrace();
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override public void onActionExecute(int type) {
    if (guide != null) {
      guide.onActionExecute(type);
    }
    if (permissionView != null) {
      permissionView.onActionExecute(type);
    }
    Log.e(tag, "-------onActionExecute------" + type);
  }

  /**
   * Besides forwarding the result, it registers this controller for accessibility events, presses
   * Back once and starts the 5 s timeout. onAccessibilityEvent then keeps pressing Back on each
   * new window until this app's window is active.
   */
  @Override public void onFixFinished(boolean isSucceed) {
    if (guide != null) {
      guide.onFixFinished(isSucceed);
    }
    if (permissionView != null) {
      permissionView.onFixFinished(isSucceed);
    }
    Log.e(tag, "-------onFixFinished------" + isSucceed);
    AccessibilityService instance = AccessibilityEventDispatcher.getInstance().getService();
    AccessibilityEventDispatcher.getInstance().setListener(PermissionAutoFixController.this);
    if (instance != null) {
      instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
    }
    handler.sendEmptyMessageDelayed(MSG_GUIDE_BACK_WINDOW_TIMEOUT, timeoutMillis);
  }

  @Override public void onSinglePermissionFixStart(PermissionRuleBean rule) {
    if (permissionView != null) {
      permissionView.onSinglePermissionFixStart(rule);
    }
    if (guide != null) {
      guide.onSinglePermissionFixStart(rule);
    }
    if (rule == null) {
      return;
    }
    Log.e(tag, "-------onSinglePermissionFixStart------" + rule.getType());
  }

  @Override public void onSinglePermissionFixed(PermissionRuleBean rule, boolean preAction,
      int result) {
    if (guide != null) {
      guide.onSinglePermissionFixed(rule, preAction, result);
    }
    if (permissionView != null) {
      permissionView.onSinglePermissionFixed(rule, preAction, result);
    }
    if (rule == null) {
      return;
    }
    Log.e(tag, "-------onSinglePermissionFixed------" + rule.getType() + "-------" + preAction
        + "------code = " + result);
  }

  /**
   * The polling timer is cancelled even without an activity; the rest is skipped in that case. A
   * cancelled Timer and its TimerTask cannot be scheduled again, so waiting again needs the fresh
   * BackWindowTimeout that setActivity creates.
   */
  @Override public void release() {
    if (backWindowTimeout != null) {
      backWindowTimeout.cancelTimer();
    }
    if (activity == null) return;
    running = false;
    AccessibilityEventDispatcher.getInstance().clearListener(PermissionAutoFixController.this);
    AccessibilityController.getInstance(activity).releaseAll();
    GuideRegistry.getInstance().reset();
    if (guide != null) {
      guide.reset();
    }
    guide = null;
    handler.removeMessages(MSG_GUIDE_BACK_WINDOW_TIMEOUT);
  }

  /**
   * Needs setActivity first. When every requested rule is already granted, it reports code 1 and
   * releases without touching accessibility. running becomes true only after the settings page or
   * the fix request has been started or queued.
   */
  @Override public void start() {
    if (activity == null) return;
    //1、拿出所有需要授权的权限列表
    PermissionRuleSet rules = PermissionRequestManager.getInstance().getRequest();
    if (rules == null) return;
    //2、判断是否所有的权限都已经授权,如果都授权了,那么立即回调,然后直接退出
    if (PermissionHelper.areRulesGranted(activity, rules.rules)) {
      notifyFinished(1);
      release();
      return;
    }
    //3、如果还未授权,那么进行授权
    //4、先判断无障碍有没有开启
    openAccessibilitySettingsOrService();
    running = true;
  }

  private static final int MSG_GUIDE_BACK_WINDOW_TIMEOUT = 0x1;

  @Override public void stop() {
    if (activity == null) return;
    AccessibilityController.getInstance(activity)
        .stop(activity, (byte) 0);
    release();
  }

  /**
   * Create guide
   */
  private void createGuide(Activity activity) {
    // Built from the field, not the parameter, and given action 0. setActivity calls the Context
    // overload right after this one, and that call replaces this guide.
    guide = new GuideManager(this.activity);
    guide.onActionExecute(0);
  }

  private void handleGuideMessage(Message msg) {
    if (msg == null) return;
    switch (msg.what) {
      case MSG_GUIDE_BACK_WINDOW_TIMEOUT:
        onBackWindowTimeout();
        break;
    }
  }

  /**
   * Chosen by the (Context) cast in setActivity. The guide it creates, without an initial action,
   * is the one that stays in the field.
   */
  private void createGuide(Context context) {
    guide = new GuideManager(context);
  }

  /**
   * 跳转无障碍设置页
   */
  private void openSettingsPage() {
    if (activity == null) return;
    try {
      //通知SDK我们开始了
      StepNotifier.getInstance().notifyStepStart(999, 2);
      //打开无障碍设置页
      final Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
      final PermissionRuleBean rule = new PermissionRuleBean();
      rule.setType(12);
      // When the guide is needed, the tips toast opens first and the settings page follows 200 ms
      // later. Otherwise the settings page opens now and the toast follows 200 ms later.
      if (needsSettingsGuide()) { // 判断是否需要权限引导
        showFixToast(rule, true);
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            activity.startActivity(intent);
          }
        }, 200);
      } else { // 不需要权限引导
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            showFixToast(rule, true);
          }
        }, 200);
        //跳转到设置
        activity.startActivity(intent);
      }
      // Starts the one-second polling for the accessibility service. The try covers only the
      // synchronous steps; launches posted to the handler run later, outside it.
      startTimeoutTimer();
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
  }

  private void goToAppHome() {
    CMPermissionConfig config = CMPermissionSDK.getInstance().getConfig();
    if (config == null) return;
    if (activity == null) return;
    Intent home = config.getAppHome();
    if (home == null) return;
    activity.startActivity(home);
  }

  private void notifyFinished(int code) {
    if (callback != null) {
      callback.onFixResult(code);
    }
    Logger.log("PermissionAutoFixController",
        "---------PermissionAutoFixController---------finish" + code);
  }

  private void showFixToast(PermissionRuleBean rule, boolean needSwitch) {
    if (rule == null) return;
    if (activity == null) return;
    // The tips view for this rule is registered under key 0 before the transparent activity
    // starts. NEW_TASK lets that activity start as its own task, and overridePendingTransition(0,
    // 0) removes the transition animation.
    GuideEntry entry = new GuideEntry(0, new GuideTipsView(activity, rule));
    GuideRegistry.getInstance().putEntry(0, entry);
    Intent intent = new Intent(activity, FixToastTransparentActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("need_switch", needSwitch);
    intent.putExtra("float_type", 0);
    activity.startActivity(intent);
    activity.overridePendingTransition(0, 0);
  }

  @Override
  public void setActivity(Activity activity) {
    // A null activity only clears the field. Otherwise both guide overloads run and a new
    // BackWindowTimeout is built on the calling thread, which therefore needs a Looper for that
    // object's Handler.
    this.activity = activity;
    if (activity == null) {
      return;
    }
    createGuide(activity);
    createGuide((Context) activity);
    backWindowTimeout = new BackWindowTimeout();
  }

  @Override
  public void setCallback(FixCallback callback) {
    this.callback = callback;
  }

  /**
   * Uses the dispatcher's service rather than the parameter. While running, an active window from
   * this app's package cancels the timeout, and any other window with a new id gets one Back press
   * and a fresh 5 s timeout. Example: the fix ends on settings page A; Back shows page B, which
   * has a new id, so Back is pressed again and the timer restarts; then this app's window appears
   * and the timeout is removed.
   */
  @Override public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
    AccessibilityService instance = AccessibilityEventDispatcher.getInstance().getService();
    if (instance == null) {
      return;
    }
    AccessibilityNodeInfo rootInfo = instance.getRootInActiveWindow();
    if (rootInfo==null){
      return;
    }
    CharSequence packageName = rootInfo.getPackageName();
    if (packageName==null){
      return;
    }
    if (!running) {
      return;
    }
    Context context = ContextHolder.getInstance().getContext();
    if (context==null){
      return;
    }
    if (context.getPackageName().equals(packageName)){
      handler.removeMessages(MSG_GUIDE_BACK_WINDOW_TIMEOUT);
      return;
    }
    if (event!=null &&lastWindowId!=event.getWindowId()) {
      lastWindowId = event.getWindowId();
      instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
      handler.removeMessages(MSG_GUIDE_BACK_WINDOW_TIMEOUT);
      handler.sendEmptyMessageDelayed(MSG_GUIDE_BACK_WINDOW_TIMEOUT, timeoutMillis);
    }
  }

  /**
   * Polls on the Timer's thread every second, starting after one second, to see whether the
   * accessibility service is enabled. A message on its own Handler ends the wait after two
   * minutes, which is about 120 polls. Its handler and timeoutMillis shadow the outer fields with
   * the same names.
   */
  private final class BackWindowTimeout extends TimerTask implements Handler.Callback {

    private long timeoutMillis = 2 * 60 * 1000L;
    private long intervalMillis = 1 * 1000L;

    private Handler handler;
    private Timer timer;

    BackWindowTimeout() {
      // new Handler(this) binds to the constructing thread's Looper and delivers the timeout
      // message to handleMessage below.
      handler = new Handler(this);
      timer = new Timer();
    }

    void cancelTimer() {
      if (timer != null) {
        timer.cancel();
      }
      if (handler != null) {
        handler.removeMessages(0);
      }
    }

    void scheduleTimer() {
      if (activity == null) return;
      if (timer != null) {
        timer.schedule(this, intervalMillis, intervalMillis);
      }
      if (handler != null) {
        // 超时后由 handleMessage 结束等待
        handler.sendEmptyMessageDelayed(0, timeoutMillis);
      }
    }

    /**
     * Two minutes passed without the service being enabled: stops polling, stops the controller
     * and reports step result -1.
     */
    @Override
    public boolean handleMessage(Message msg) {
      cancelTimer();
      PermissionAutoFixController.this.stop();
      StepNotifier.getInstance().notifyStepEnd(999, 2, -1);
      return false;
    }

    /**
     * On success it requests the fix, reports step result 0, and cancels both the timer and the
     * pending two-minute message.
     */
    @Override
    public void run() {
      if (DeviceUtil.isAccessibilityServiceEnabled(activity)) {
        startAccessibilityService();
        StepNotifier.getInstance().notifyStepEnd(999, 2, 0);
        cancelTimer();
      } else {
        Log.e("PermissionController", "--- 正在等待輔助服務開啟 ----");
      }
    }
  }
}
