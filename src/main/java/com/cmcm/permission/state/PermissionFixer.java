/*
 * Drives the grant of one permission at a time. Each fixType method returns early when its
 * PermissionHelper check already passes; otherwise it records the type in currentType and calls
 * handleFix, which opens the rule's settings page and shows a guide before or after the jump. A
 * Timer started in the constructor posts a message to a main-looper Handler every second. On each
 * tick the current type is queried, and state 3 is reported through FixResultCallback and the
 * target activity relaunched. dismissGuide stops that polling, and startTimer can restart it.
 */
package com.cmcm.permission.state;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcm.permission.guide.GuideLauncher;
import com.cmcm.permission.sdk.accessibilityopen.FixToastTransparentActivity;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissionguide.GuideEntry;
import com.cmcm.permission.sdk.permissionguide.GuideRegistry;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;
import com.cmcm.permission.sdk.ui.GuideWindow;
import com.cmcm.permission.sdk.ui.MIUIGuideActivity;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.FloatWindowPermission;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.permission.sdk.util.RomUtils;
import com.cmcm.permission.sdk.util.SystemUtil;
import com.cmcm.permission.sdk.util.compat.PermissionSettingsCompat;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 单条权限项修复驱动。
 */
public class PermissionFixer implements PermissionFixHandler {
    static final String TAG = "FixPermissionToolEx";

    private Activity activity;
    /**
     * 0 means no fix has started, and ticks do nothing until a fixType method sets a type. The
     * last type is kept afterwards, so once its state is 3 it is reported again on each tick until
     * another type is set or polling stops.
     */
    private int currentType = 0;

    private FixResultCallback resultCallback;
    private Class targetActivityClass;

    static final int MSG_CHECK_PERMISSION = 111212;
    private Handler handler;
    /**
     * True between startTimer and stopTimer; the handler drops any tick that arrives while it is
     * false.
     */
    private boolean running;
    private Timer timer;

    public interface FixResultCallback {
        void onResult(int permissionType, int result);
    }


    /**
     * Polling starts here, so ticks can arrive before any fixType call; they are ignored while
     * currentType is 0.
     */
    public PermissionFixer(Activity activity, Class targetActivity, FixResultCallback resultCallback) {
        this.activity = activity;
        targetActivityClass = targetActivity;
        handler = obtainHandler();
        this.resultCallback = resultCallback;
        startTimer();
    }


    /**
     * Every fixType method has this shape: when the check already passes it returns without
     * touching currentType, so the previously recorded type stays current for polling.
     */
    @Override
    public void fixType3(final PermissionRuleBean rule) {
        if (PermissionHelper.isAutoStartAllowed()) {
            return;
        }
        currentType = 3;
        handleFix(rule);
    }

    @Override
    public void fixType32(final PermissionRuleBean rule) {
        if (PermissionHelper.isPermission32Granted(activity)) {
            return;
        }
        currentType = 32;
        handleFix(rule);
    }


    @Override
    public void fixType31(final PermissionRuleBean rule) {
        if (PermissionHelper.canWriteSettings(activity)) {
            return;
        }
        currentType = 31;
        handleFix(rule);
    }


    @Override
    public void fixType101(final PermissionRuleBean rule) {
        if (PermissionHelper.isDefaultDialer(activity)) {
            return;
        }
        currentType = 101;
        handleFix(rule);
    }

    @Override
    public void fixType100(final PermissionRuleBean rule) {
        if (PermissionHelper.isPermission100Granted()) {
            return;
        }
        currentType = 100;
        handleFix(rule);
    }


    @Override
    public void fixType1(final PermissionRuleBean rule) {
        if (PermissionHelper.isDelegateGranted(activity)) {
            return;
        }
        currentType = 1;
        handleFix(rule);
    }

    @Override
    public void fixType11(final PermissionRuleBean rule) {
        if (PermissionHelper.isCheckerReady()) {
            return;
        }
        currentType = 11;
        handleFix(rule);
    }

    @Override
    public void fixType12(final PermissionRuleBean rule) {
        if (PermissionHelper.isAccessGranted(activity)) {
            return;
        }
        currentType = 12;
        handleFix(rule);

    }

    @Override
    public void fixType2(final PermissionRuleBean rule) {
        if (PermissionHelper.isNotificationListenerEnabled(activity, "")) {
            return;
        }
        currentType = 2;
        handleFix(rule);
    }

    @Override
    public void fixType4(final PermissionRuleBean rule) {
        if (PermissionHelper.hasUsageAccess(activity)) {
            return;
        }
        currentType = 4;
        handleFix(rule);
    }

    @Override
    public void fixType10(final PermissionRuleBean rule) {
        if (PermissionHelper.areNotificationsEnabled(activity)) {
            return;
        }
        currentType = 10;
        handleFix(rule);
    }

    @Override
    public void fixType13(final PermissionRuleBean rule) {
        // Uses the same readiness check as fixType11, so the two always return early together.
        if (PermissionHelper.isCheckerReady()) {
            return;
        }
        currentType = 13;
        handleFix(rule);
    }

    /**
     * When isGuideNeeded is true, the guide activity is launched first with need_switch true and
     * the settings jump is posted 200 ms later. Otherwise the jump happens at once. A failed jump
     * relaunches the target activity (unless the Vivo check passes) and dismisses the guide. A
     * successful jump is followed by a guide after 500 ms, except in the MIUI V8 case checked
     * below.
     */
    private void handleFix(final PermissionRuleBean rule) {
        if (isGuideNeeded()) {
            // Vivo / Oppo：先弹引导浮窗
            prepareGuide(rule);
            // new Handler() binds to the calling thread's looper, so this path requires handleFix
            // to run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rule.jumpToPermissionPage(activity);
                    if ((currentType == 1 || currentType == 11) && RomUtils.isMiuiV8()) {
                        if (FloatWindowPermission.hasResolvableActivity(activity, rule.getIntentBean())) {
                            if (FloatWindowPermission.isSystemPage(activity, rule.getIntentBean())) {
                            }
                        }
                    }
                }
            }, 200);
        } else {


            // 普通路径：跳转权限页，判断是否需要继续引导
            boolean jumped = rule.jumpToPermissionPage(activity);
            if (!jumped) {
                if (!(DeviceDetector.isVivo() && VivoPermissionUtil.isVivoOsVersionAtLeast31())) {
                    SystemUtil.launchActivityWithExit(activity.getApplicationContext(), targetActivityClass, currentType, true);
                }
                // dismissGuide also stops the timer, so after a failed jump no result for this
                // type is reported unless startTimer runs again.
                dismissGuide();
                return;
            }
            boolean needsGuide = true;
            // needsGuide becomes false only when all three hold: type 1 or 11 on MIUI V8, an
            // activity resolves for the rule's intent, and that activity is not a system page.
            if ((currentType == 1 || currentType == 11) && RomUtils.isMiuiV8()) {
                if (FloatWindowPermission.hasResolvableActivity(activity, rule.getIntentBean())) {
                    if (!FloatWindowPermission.isSystemPage(activity, rule.getIntentBean())) {
                        needsGuide = false;
                    }
                }
            }
            if (needsGuide) {
                startGuideDelayed(rule);
            }
        }
    }

    private void prepareGuide(PermissionRuleBean rule) {
        launchGuideActivity(rule, true);
    }

    /**
     * 延迟 500ms 启动引导：needsGuideShow() 为 true 时启动引导 Activity，否则由 GuideLauncher 展示引导。
     */
    private void startGuideDelayed(final PermissionRuleBean rule) {
        // Reuses the existing handler; obtainHandler creates one only when none is set.
        handler = obtainHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When needsGuideShow is true the translucent guide activity opens with
                // need_switch false; otherwise GuideLauncher shows the guide. Exceptions from
                // GuideLauncher are printed and dropped so that they do not propagate out of this
                // main-thread runnable.
                if (needsGuideShow()) {

                    launchGuideActivity(rule, false);

                } else {
                    try {
                        GuideLauncher GuideLauncher = new GuideLauncher();
                        GuideLauncher.showGuide(activity, rule);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    private Handler obtainHandler() {
        if (handler == null) {
            // Bound to the main looper, so onTimerTick and the result callback run on the main
            // thread even though the Timer fires on its own thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_CHECK_PERMISSION && running) {
                        onTimerTick();
                    }
                }
            };
        }
        return handler;
    }

    /**
     * The type is copied before the callback so the later check can tell whether the callback
     * moved on. Only state 3 counts; any other state changes nothing, and the next tick queries
     * again.
     */
    private void onTimerTick() {
        if (currentType == 0) {
            return;// 尚未发起任何权限修复
        }
        int type = currentType;
        int state = PermissionHelper.queryPermissionState(activity, type, 3);
        if (state == 3) {
            resultCallback.onResult(type, state);
            // The callback may have ended the flow (polling stopped) or moved on to the next type;
            // then the target activity is not brought back for this one.
            if (running && type == currentType
                    && !(DeviceDetector.isVivo() && VivoPermissionUtil.isVivoOsVersionAtLeast31())) {
                SystemUtil.launchActivity(activity.getApplicationContext(), targetActivityClass, type);
            }
        }
    }

    // =========================================================================
    // 判断延迟引导是否使用半透明引导 Activity
    // =========================================================================
    private boolean needsGuideShow() {
        // Example: on an SDK 24 device that cannot currently show a floating window, this is true
        // and the delayed guide uses the translucent activity; if the window can be shown,
        // GuideLauncher's windows are used instead.
        boolean systemMatched = DeviceDetector.isOppo() || VivoPermissionUtil.isSupportedDevice() || 24 <= Build.VERSION.SDK_INT;
        return systemMatched
                && !FloatWindowPermission.canShowFloatWindow(activity);
    }

    // =========================================================================
    // 判断跳转权限页前是否先启动引导（控制 prepareGuide 的触发）
    // =========================================================================
    private boolean isGuideNeeded() {
        // The pre-jump guide applies on Oppo ROM V3 and Vivo, and only while the same delegate
        // check that fixType1 uses fails.
        boolean needGuide = (DeviceDetector.isOppoRomV3() || DeviceDetector.isVivo())
                && !PermissionHelper.isDelegateGranted(activity);
        return needGuide;
    }

    // =========================================================================
    // 公共方法：启动定时器（监听权限是否已授予）
    // =========================================================================
    public void startTimer() {
        if (running)
            return;//已经已启动防止重复
        running = true;
        obtainHandler();
        // The first tick comes after 1000 ms and then every 1000 ms; the timer thread only sends a
        // message, and all checks run on the handler.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_CHECK_PERMISSION);
            }
        }, 1000, 1000);
    }

    // =========================================================================
    // 公共方法：停止定时器
    // =========================================================================
    public void stopTimer() {
        // running is cleared first, so messages already queued are dropped by the handler. The
        // timer is cancelled and released, so a later startTimer creates a new one.
        if (!running) return;
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // =========================================================================
    // 启动引导 Activity（半透明 + tips view）
    // =========================================================================
    private void launchGuideActivity(PermissionRuleBean rule, boolean needSwitch) {
        // Only codes 2000–2004 and 2011 open MIUIGuideActivity, with the offset from MIUI_BASE
        // (2003 gives 3). Every other code, including TYPE_GENERIC and 2005–2012 apart from 2011,
        // registers a GuideTipsView at index 0 and opens FixToastTransparentActivity.
        int guideType = new GuideLauncher().resolveGuideType(rule);
        if ((guideType >= GuideLauncher.MIUI_BASE && guideType < 2005) || guideType == GuideLauncher.MIUI_TYPE_2011) {
            boolean isA45 = PermissionSettingsCompat.isVersionAtLeast(45);
            MIUIGuideActivity.start(activity, guideType - GuideLauncher.MIUI_BASE, isA45);
        } else {
            // 注册一个默认 tips view（index 0）
            GuideRegistry.getInstance().putEntry(0, new GuideEntry(0, new GuideTipsView(activity, rule)));

            Intent intent = new Intent(activity, FixToastTransparentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("need_switch", needSwitch);
            intent.putExtra("float_type", 0);
            activity.startActivity(intent);
            // Passing 0 for both animations turns off the transition for this launch.
            activity.overridePendingTransition(0, 0);
        }
    }

    // =========================================================================
    // 关闭当前显示的引导浮窗
    // =========================================================================
    @Override
    public void dismissGuide() {
        // Polling stops before the window hides, so no later tick can relaunch the target activity
        // after dismissal.
        stopTimer();
        GuideWindow.getInstance().hideAll();
    }
}
