/*
 * Runs a one-key permission fix screen. Launch extras choose between auto and semi-auto mode and
 * decide whether a UI is shown. Each rule's grant state is copied into permissionStates, and the
 * screen then either waits for a PermissionFixView to call start() or begins a flow at once. Auto
 * mode first gets the accessibility service turned on, sometimes through a background-start
 * settings page polled by a Timer and then through the accessibility settings page polled by an
 * executor; once access is granted it asks PermissionGuideManager to fix, and progress comes back
 * through fixCallBack. Semi-auto mode drives OneKeyPermissionFlow directly, and the outcome is
 * sent to onRuleFinished at most once, guarded by resultReported.
 */
package com.cmcm.permission.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cmcm.permission.R;
import com.cmcm.permission.accessibility.AccessibilityController;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.state.FixStateListener;
import com.cmcm.permission.state.OneKeyPermissionFlow;
import com.cmcm.permission.state.PermissionStateProvider;
import com.cmcm.permission.state.StateNotifier;
import com.cmcm.permission.sdk.accessibilityopen.FixToastTransparentActivity;
import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.rulebean.IntentBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissionguide.GuideEntry;
import com.cmcm.permission.sdk.permissionguide.GuideRegistry;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;
import com.cmcm.permission.sdk.receiver.AccessibilityHomeKeyReceiver;
import com.cmcm.permission.sdk.semiautomatic.IActionController;
import com.cmcm.permission.sdk.semiautomatic.MainThreadViewAgentFactory;
import com.cmcm.permission.sdk.semiautomatic.PermissionFixView;
import com.cmcm.permission.sdk.util.AccessibilityIntentUtils;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.permission.sdk.util.FloatWindowPermission;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.permission.sdk.util.SystemUtil;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;
import com.cmcm.wrapper.StepNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the FixStateListener registered on its own stateNotifier and as the IActionController
 * handed to the fix view, so the view's start, cancel and finishAction requests arrive here.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OneKeyPermissionActivity extends AppCompatActivity implements FixStateListener, IActionController {

    public interface FinishCallback {
        void onFinish();
    }

    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Read in readIntentExtras only when present; otherwise guideType keeps its GUIDE_TYPE_AUTO
     * default.
     */
    public static final String EXTRA_GUIDE_TYPE = "guide_type";

    /**
     * Key under which onSaveInstanceState stores the ordinal of the current FixState, or -1 when
     * the notifier has no state.
     */
    public static final String SAVED_STATUS = "saved_status";
    public static final int GUIDE_TYPE_SEMI_AUTO = 1;
    public static final int GUIDE_TYPE_AUTO = 2;


    public static final String EXTRA_NEED_SCAN = "onekey_need_scan";
    /**
     * With NEED_UI, onCreate attaches the fix view and waits for start(); with NO_UI it starts the
     * chosen flow immediately.
     */
    public static final String EXTRA_NEED_UI = "onekey_need_ui";
    public static final int NEED_UI = 1;
    public static final int NO_UI = 0;

    /**
     * 无需扫描
     */
    public static final int NO_SCAN = 0;

    /**
     * fix权限前扫描
     */
    public static final int SCAN_BEFORE_FIX = 1;

    /**
     * fix权限之后扫描
     */
    public static final int SCAN_AFTER_FIX = 2;


    /**
     * 退出当前的权限修复流程
     */
    public static final String EXTRA_EXIT = "_extra_exit";
    /**
     * Set once registerFixCallback has handed fixCallBack to PermissionGuideManager.
     */
    private boolean callbackRegistered;
    /**
     * While false, onNewIntent starts an auto fix whenever access is granted; onFixFinished and
     * the MANUALLY state set it, so a later relaunch does not start the fix again.
     */
    private boolean fixDone;
    /**
     * Application context captured in onCreate, used by helper calls and by callbacks that run
     * after posting to other threads.
     */
    private Context context;

    /**
     * Maps rule type to granted; countUnfixed counts its false values. refreshPermissionState and
     * syncPermissionStates skip absent keys, so only types loaded in loadPermissionStates or
     * written by the provider are tracked.
     */
    private HashMap<Integer, Boolean> permissionStates;
    private OneKeyPermissionFlow fixFlow;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private AccessibilityHomeKeyReceiver homeKeyReceiver = new AccessibilityHomeKeyReceiver();

    private PermissionFixView fixView;

    /**
     * Runs AccessibilityCheckTask every 50 ms after the background-start settings page opens;
     * onDestroy cancels the Timer, after which it accepts no new tasks.
     */
    private Timer bgTimer = new Timer("CheckBackgroundStartPermissionTimer");
    private TimerTask bgTask;


    /**
     * 1 -> 半自动模式，2-> 全自动模式
     */
    private int guideType = GUIDE_TYPE_AUTO;

    /**
     * 0 -> 不需要扫描，1-> 需要扫描，2 权限修复之后
     */
    private int needScan = NO_SCAN;

    /**
     * 0 -> 不需要UI, 1-> 显示UI
     */
    private int needUi = NEED_UI;
    /**
     * Shared guard so finishGuide, finishAction and onDestroy report to onRuleFinished at most
     * once between them.
     */
    private boolean resultReported = false;
    private boolean advanceFlag = false;
    /**
     * Set for a semi-auto launch, a manual start() or the MANUALLY state; it makes startGuideFlow
     * drive fixFlow and stops onRestart from closing the screen when access is missing.
     */
    private boolean manualMode = false;

    private static final int MSG_FIX_DONE = 0;
    private static final int CHECK_TIMEOUT = 15 * 1000;
    /**
     * Poll period for the accessibility check; with maxCheckCount of 120 the poll gives up on its
     * 121st run, about 120 seconds after the first immediate run.
     */
    private long checkInterval = 1000L;
    private long lastCheckTime = 0L;
    /**
     * True from registerFixCallback until onFixFinished; while true, back presses are ignored if
     * any permission is unfixed.
     */
    private boolean fixing = false;
    /**
     * Set by start and startGuideFlow; before that, back reports 3 and closes, onRestart does
     * nothing and onDestroy sends no report.
     */
    private boolean started = false;

    /**
     * Created with the no-argument constructor on the thread building the activity, so the
     * runnables posted to it run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            fixDone = true;
        }
    };

    /**
     * Single-thread scheduler for the accessibility poll, rebuilt by each startCheckAccessibility
     * and shut down by stopCheckTask.
     */
    private ScheduledThreadPoolExecutor checkExecutor;

    private Runnable checkRunnable;

    private int checkCount = 0;
    private int maxCheckCount = 120;
    /**
     * Final, so onDestroy always finds it; its current state is read by onNewIntent, onRestart and
     * onSaveInstanceState.
     */
    private final StateNotifier stateNotifier = new StateNotifier();
    private ScanResultPanel scanResultPanel;
    private static final String TAG = OneKeyPermissionActivity.class.getSimpleName();

    /**
     * Marks the flow started and, in manual mode, sets MANUALLY and advances fixFlow; fixFlow is
     * rebuilt first when onDestroy or nothing has created it yet.
     */
    private void startGuideFlow() {

        started = true;
        if (manualMode) {

            stateNotifier.setState(FixState.MANUALLY);

            if (fixFlow == null) {

                initFixController();
            }

            fixFlow.advanceFlow(advanceFlag);

        }

        PermissionRuleBean bean = new PermissionRuleBean();
        bean.setType(1);
    }


    /**
     * Treats every rule whose getCheckable() is false as granted, but only for types already in
     * the map, so such rules stop counting as unfixed; empty or missing inputs leave the map
     * unchanged.
     */
    private void syncPermissionStates() {
        Context ctx = this.context;
        if (ctx == null) {
            return;
        }
        PermissionGuideManager guideManager = PermissionGuideManager.getInstance(ctx);
        if (guideManager == null) {
            return;
        }
        List<PermissionRuleBean> repos = guideManager.getRuleBeans();
        if (repos == null || repos.isEmpty()) {
            return;
        }
        if (permissionStates == null) {
            return;
        }
        for (PermissionRuleBean bean : repos) {

            if (bean != null && !bean.getCheckable()) {
                int type = bean.getType();
                if (permissionStates.containsKey(type)) {
                    permissionStates.put(type, true);
                }
            }
        }


    }

    /**
     * Stores true only when the queried state equals 3; for example rules returning 3 and 1 give
     * {a: true, b: false} and countUnfixed returns 1. An existing map is reused and its entries
     * are overwritten.
     */
    private void loadPermissionStates() {
        if (permissionStates == null) {
            permissionStates = new HashMap();
        }
        List<PermissionRuleBean> ruleBeans = PermissionGuideManager.getInstance(this.context).getRuleBeans();
        if (ruleBeans == null) {
            return;
        }
        for (PermissionRuleBean ruleBean : ruleBeans) {

            int state = PermissionHelper.queryPermissionState(this.context, ruleBean.getType(), 3);
            permissionStates.put(ruleBean.getType(), state == 3);

        }
    }


    /**
     * Each call builds a fresh executor and runnable and resets checkCount; every run checks the
     * accessibility service and, after more than maxCheckCount runs, reports step 999 ending with
     * -1 and stops.
     */
    private void createCheckTask() {
        checkExecutor = new ScheduledThreadPoolExecutor(1);
        checkCount = 0;
        checkRunnable = new Runnable() {
            public void run() {
                long ms = System.currentTimeMillis();
                Logger.debug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking"
                        + ms);
                // On success the task stops itself, but the rest of this run (count, timeout
                // check, logging) still executes.
                if (DeviceUtil.isAccessibilityServiceEnabled(context)) {
                    onAccessibilityOn();
                }
                checkCount++;
                if (checkCount > maxCheckCount) {

                    StepNotifier.getInstance().notifyStepEnd(999, 2, -1);

                    Logger.debug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking It is time out now");
                    stopCheckTask();
                }
                long ms2 = System.currentTimeMillis();
                Logger.debug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking end "
                        + ms2 + " and run time ----" + (ms2 - ms));
            }
        };
    }


    /**
     * The view is built inside content_root with this activity as both callbacks; the last
     * argument tells it whether auto mode is active, and the view later calls start, cancel or
     * finishAction.
     */
    private void setupSemiAutoController() {
        fixView = MainThreadViewAgentFactory.createMainThreadAgent();
        fixView.attachToWindow(this);
        ViewGroup vg = (ViewGroup) findViewById(R.id.content_root);
        fixView.createView(vg, this, this, (guideType == GUIDE_TYPE_AUTO));
    }


    /**
     * True when a vendor check or SDK above 24 applies and floating windows cannot be shown, or
     * when Build.MODEL equals one specific model regardless of that permission.
     */
    private boolean needsExtraGuide() {
        if ((DeviceDetector.isOppo() || VivoPermissionUtil.isSupportedDevice() || Build.VERSION.SDK_INT > 24) && !FloatWindowPermission.canShowFloatWindow(this.context)) {
            return true;
        }
        if (Build.MODEL.equals("Redmi Note 3")) {
            return true;
        }
        return false;
    }

    /**
     * True when overlays cannot be drawn, or when one device check holds and the delegate is not
     * granted.
     */
    private boolean needsAccessibilityFix() {
        return (DeviceDetector.isOppoRomV3() && !PermissionHelper.isDelegateGranted(context)) || !PermissionHelper.canDrawOverlays(context) ;
    }

    /**
     * The order depends on needsAccessibilityFix: if true, the guide shows first and settings open
     * 200 ms later on a main-looper handler; otherwise settings open at once and the guide follows
     * 200 ms later. Polling starts in both cases, unless an exception here skips it.
     */
    private void jumpToAccessibilitySettings() {
        try {
            Intent intent;
            if (AccessibilityIntentUtils.useSystemSettings()) {
                intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            } else {
                intent = AccessibilityIntentUtils.getSettingsIntent(this);
            }

            final PermissionRuleBean ruleBean = new PermissionRuleBean();
            ruleBean.setType(12);
            if (needsAccessibilityFix()) {
                showFixGuide(ruleBean, true);
                final Intent target = intent;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The resolve check matters because this runs outside the surrounding try,
                        // where a missing activity would otherwise throw.
                        if (target != null && target.resolveActivity(getPackageManager()) != null) {
                            startActivity(target);
                        }
                    }
                }, 200L);

            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFixGuide(ruleBean, true);
                    }
                }, 200L);
                startActivity(intent);
            }
            startCheckAccessibility();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the result as not caused by back and closes the activity.
     */
    private void jumpToMain() {
        Log.e("CMShow", "------ JUMP TO MAIN --------------");
        finishGuide(false);
        finish();
    }


    /**
     * Runs on the check executor thread; it reports step 999 ending with 0 and stops polling
     * before relaunching the one-key activity.
     */
    private void onAccessibilityOn() {
        StepNotifier.getInstance().notifyStepEnd(999, 2, 0);
        Logger.debug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking is ok");
        stopCheckTask();
        // Runs on the check thread, which has no looper of its own, so the start is posted to the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PermissionGuideManager.startOneKeyActivity(context);
            }
        });

    }


    /**
     * Used when the background-start route is not taken, and by AccessibilityCheckTask once that
     * permission is granted.
     */
    private void fallbackToSettings() {
        StepNotifier.getInstance().notifyStepStart(999, 2);

        jumpToAccessibilitySettings();
    }

    /**
     * Returns false, letting startFixFlow fall back, when there are no type-40 rules, no rule of
     * type 100, no IntentBean or no built intent; otherwise opens the page and schedules the
     * guide.
     */
    private boolean tryOpenBgStartSetting() {
        List ruleBeans = PermissionHelper.getRuleBeans(this, 40);

        if (ruleBeans == null || ruleBeans.isEmpty()) return false;
        PermissionRuleBean bean = null;

        for (int i = 0; i < ruleBeans.size(); i++) {
            PermissionRuleBean ruleBean = (PermissionRuleBean) ruleBeans.get(i);
            if (ruleBean != null && ruleBean.getType() == 100) {
                bean = ruleBean;
                break;
            }

        }

        if (bean == null) return false;

        IntentBean intentBean = bean.getIntentBean();
        if (intentBean == null) return false;

        Intent intent = intentBean.buildIntent();
        if (intent == null) return false;
        // setFlags replaces any flags the built intent already carried.
        intent.setFlags(0x10800000);
        startActivity(intent);
        this.showBgActivityGuide();

        return true;


    }

    /**
     * With access already granted it goes straight to startAutoFix; otherwise it tries the
     * background-start page and its 50 ms poll, and falls back to accessibility settings when that
     * is not allowed or cannot open.
     */
    private void startFixFlow() {

        boolean hasEnabled = PermissionHelper.isAccessGranted(context);
        if (!hasEnabled) {

            boolean isAllow = this.isBgStartAllowed(context);
            if (isAllow && tryOpenBgStartSetting()) {
                scheduleTimerTask();
                StepNotifier.getInstance().notifyStepStart(100, 2);
            } else {
                fallbackToSettings();
            }
        } else {
            startAutoFix(false);
        }

    }

    /**
     * fixing is set before requestFix, so an onFixFinished delivered during the call still leaves
     * it false.
     */
    private void registerFixCallback() {
        fixing = true;
        PermissionGuideManager.getInstance(context).requestFix(fixCallBack);
        callbackRegistered = true;

    }


    /**
     * 主线程显示
     */
    private void showBgActivityGuide() {
        // Posted 300 ms after the settings page was started in tryOpenBgStartSetting; the guide
        // rule reuses type 100 with the same string as title and single guide line.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionRuleBean opGuideBean = new PermissionRuleBean();
                opGuideBean.setType(100);
                opGuideBean.setTitle(getString(R.string.start_bg_activity));
                List list1 = new ArrayList();
                list1.add(getString(R.string.start_bg_activity));
                opGuideBean.setGuideTextList(list1);
                showFixGuide(opGuideBean, false);

            }
        }, 300L);
    }


    /**
     * Stopping first keeps at most one executor running; the first check runs immediately, then
     * every checkInterval ms.
     */
    private void startCheckAccessibility() {
        Logger.debug("PermissionTest", "permission test AccessibilityFacadeActivity startCheckAccessibilityOpen");
        stopCheckTask();
        createCheckTask();
        checkExecutor.scheduleAtFixedRate(checkRunnable, 0L, checkInterval, TimeUnit.MILLISECONDS);
    }


    @Override
    public void cancel(boolean flag) {

        // A true flag reports 3, false reports 2.
        PermissionGuideManager.getInstance(this).onRuleFinished(flag ? 3 : 2);
        finish();
    }

    @Override
    public boolean isAutoMode() {
        return guideType == GUIDE_TYPE_AUTO;
    }

    @Override
    public void finishAction(boolean result) {
        // A false result marks the report as done, so onDestroy sends nothing; a true result
        // leaves onDestroy to report 1 or 2 from countUnfixed.
        resultReported = !result;
        finish();
    }

    /**
     * back按钮按下处理
     */
    @Override
    public void onBackPressed() {

        // Before start, back reports 3 and closes. After start, with a UI and unfixed permissions,
        // back is ignored while fixing; otherwise it reports with the back flag set. All other
        // started cases go through finishWithDelay(true, false).
        if (started) {

            if (needUi == NEED_UI) {

                int unfixed = countUnfixed();
                if (unfixed > 0) {
                    if (fixing) {
                        return;
                    }
                    finishWithDelay(PermissionHelper.isDelegateGranted(context), true);
                    return;
                }
            }


            finishWithDelay(true, false);
            return;

        } else {
            PermissionGuideManager.getInstance(this).onRuleFinished(3);
            finish();
            return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a controller the activity closes before any layout, listener or receiver setup,
        // so onDestroy runs with fixFlow and fixView still null.
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        PermissionGuideManager guideManager = PermissionGuideManager.getInstance(context);
        if (guideManager.isControllerNull()) {
            finish();
            return;
        }
        setContentView(R.layout.accessibility_super_onekeyfixpermission);

        stateNotifier.addListener(this);
        initFixController();
        registerHomeKeyReceiver(this);
        // Must run before the branch below because it sets needUi and guideType and loads
        // permission states.
        readIntentExtras();
        // Any guideType other than the two constants starts nothing when no UI is shown.
        if (needUi == NEED_UI) {
            setupSemiAutoController();
        } else if (guideType == GUIDE_TYPE_AUTO) {
            StepNotifier.getInstance().notifyStepStart(1000, 1);
            startFixFlow();
        } else if (guideType == GUIDE_TYPE_SEMI_AUTO) {
            startGuideFlow();
            StepNotifier.getInstance().notifyStepStart(1000, 2);
        }
        Logger.info("OneKeyPermissionActivity", "-- onCreate ---");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (stateNotifier != null) {
            stateNotifier.removeListener(this);
            stateNotifier.removeListener(scanResultPanel);
        }
        if (scanResultPanel != null) {
            scanResultPanel.release();
            scanResultPanel = null;
        }
        if (fixFlow != null) {
            fixFlow.dismissFix();
            fixFlow = null;
        }
        if (!resultReported && started) {
            if (countUnfixed() == 0) {
                PermissionGuideManager.getInstance(this).onRuleFinished(1);
            } else {
                PermissionGuideManager.getInstance(this).onRuleFinished(2);
            }
            resultReported = true;
        }
        stopCheckTask();
        bgTimer.cancel();
        unregisterHomeKeyReceiver(this);
        GuideRegistry.getInstance().reset();
        PermissionGuideManager.release();

        AccessibilityController.getInstance(ContextHolder.getInstance().getContext()).releaseAll();
        if (fixView != null) fixView.onDestroy();
        Logger.info("OneKeyPermissionActivity", "-- onDestroy ---");
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // EXTRA_EXIT set to true closes the screen without any other handling.
        if (newIntent != null && newIntent.hasExtra(EXTRA_EXIT)) {
            boolean isExit = newIntent.getBooleanExtra(EXTRA_EXIT, false);
            if (isExit) {
                finish();
                return;
            }
        }
        Logger.debug("PermissionTest", "permission test OneKeyPermissionActivity onNewIntent 1");
        // While analysing, relaunches are ignored entirely.
        if (stateNotifier.getState() == FixState.ANALYSING) return;
        // Until the fix is done, a relaunch with access granted starts the auto fix after its 1000
        // ms delay; without access and with no UI, the screen simply closes.
        if (!fixDone) {
            boolean isAllow = PermissionHelper.isAccessGranted(context);
            if (isAllow) {
                startAutoFix(true);
                Logger.info(TAG, "-- start auto fix ---");
            } else if (needUi == NO_UI) {
                finish();
            }
        }

        if (stateNotifier.getState() == FixState.MANUALLY) {
            newIntent.getIntExtra("fixtype", 0);

            // In manual mode a relaunch re-marks rules that cannot be checked as granted.
            syncPermissionStates();
        }
        Logger.info("OneKeyPermissionActivity", "-- onNewIntent ---");
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Nothing happens on restart until a flow has started.
        if (!started) return;
        if (stateNotifier != null && stateNotifier.getState() == FixState.MANUALLY && needUi == 2) {
            jumpToMain();
            return;
        }

        // Returning in manual mode finishes the current fixFlow step.
        if (stateNotifier.getState() == FixState.MANUALLY) {
            fixFlow.finishFlow();
        }
        if (needUi == NO_UI && stateNotifier.getState() == FixState.ALLSUCCESS) {
            jumpToMain();
            return;
        }
        // For example, auto mode with NO_SCAN returning from settings without access granted
        // closes without the delay path.
        if (!manualMode && (needScan == NO_SCAN || needUi == NO_UI) && !PermissionHelper.isAccessGranted(context)) {
            finishWithDelay(false, false);
        }

        Logger.info("OneKeyPermissionActivity", "-- onRestart ---");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Guide windows shown over other apps are hidden on return; any exception is ignored.
            GuideWindow.getInstance().hideAll();
        } catch (Exception e3) {
            // Ignore
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FixState state = stateNotifier.getState();
        if (state == null) {
            outState.putInt(SAVED_STATUS, -1);
        } else {
            // The stored number follows FixState declaration order, so reordering the enum
            // constants changes what saved values mean.
            outState.putInt(SAVED_STATUS, state.ordinal());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void start(boolean isAutoMode) {

        // Called by the fix view; auto mode reports step 1000 start with 1 and runs startFixFlow,
        // manual mode reports with 2 after startGuideFlow.
        started = true;
        if (isAutoMode) {
            StepNotifier.getInstance().notifyStepStart(1000, 1);
            startFixFlow();
        } else {
            manualMode = true;

            startGuideFlow();

            StepNotifier.getInstance().notifyStepStart(1000, 2);
        }

    }


    /**
     * Fix progress listener: resultCode holds the last action type, or the first nonzero pay flag
     * if no action type was set; fixStartTime keeps the time of the first single-permission start.
     */
    PermissionFixMgr.OnPermissionFixedCallBack fixCallBack = new PermissionFixMgr.OnPermissionFixedCallBack() {
        private int resultCode = 0;
        private long fixStartTime = 0;

        @Override
        public void onActionExecute(int actionType) {
            resultCode = actionType;
            Log.e("CMShow", "-------onActionExecute------" + actionType);
            if (fixView != null) {
                fixView.onActionExecute(actionType);
            }
        }

        @Override
        public void onFixFinished(boolean flag) {
            // Bringing the activity to front is posted to the main-thread handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SystemUtil.bringToFront(context.getApplicationContext(), OneKeyPermissionActivity.class, 0);
                }
            });
            // Marking done here stops onNewIntent from starting another auto fix, and clearing
            // fixing lets back close the screen.
            fixDone = true;


            Log.e("CMShow", "-------onFixFinished------" + flag);
            fixing = false;

            if (fixView != null) {
                fixView.onFixFinished(flag);
            }
        }

        @Override
        public void onSinglePermissionFixStart(PermissionRuleBean clsPermission) {
            // Only the first start sets the time; later starts keep it.
            if (fixStartTime == 0) {
                fixStartTime = System.currentTimeMillis();
            }

            if (fixView != null) {
                fixView.onSinglePermissionFixStart(clsPermission);
            }

            Log.e("CMShow", "-------onSinglePermissionFixStart------" + clsPermission.getType());
        }


        @Override
        public void onSinglePermissionFixed(final PermissionRuleBean clsPermission, boolean isManual, int payNeedPayFlag) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The stored state is re-queried from PermissionHelper rather than taken from
                    // isManual or the flag.
                    refreshPermissionState(clsPermission.getType(),false);
                }
            });

            if (resultCode == 0) {
                resultCode = payNeedPayFlag;
            }
            if (fixView != null) {
                fixView.onSinglePermissionFixed(clsPermission, isManual, payNeedPayFlag);
            }


            Log.e("CMShow", "-------onSinglePermissionFixed------" + clsPermission.getType() + "-------" + isManual + "------code = " + payNeedPayFlag);
        }
    };

    /**
     * Uses non-short-circuit &, so all three calls run; true only when the check for 40/100
     * passes, the vendor check holds and permission 100 is not yet granted.
     */
    private boolean isBgStartAllowed(Context ctx) {

        boolean isXiaomi = DeviceDetector.isXiaomi();
        return PermissionHelper.checkPermission(ctx, 40, 100) & isXiaomi & !PermissionHelper.isPermission100Granted();


    }

    /**
     * Reports at most once: a back press first sends 3, then 1 if nothing is unfixed or else 2;
     * for example back with two unfixed permissions sends 3 then 2.
     */
    private void finishGuide(boolean fromBackPressed) {

        if (!resultReported) {

            if (fromBackPressed)

                PermissionGuideManager.getInstance(this).onRuleFinished(3);
            if (countUnfixed() == 0) {
                PermissionGuideManager.getInstance(this).onRuleFinished(1);
            } else {
                PermissionGuideManager.getInstance(this).onRuleFinished(2);
            }
            resultReported = true;
        }
    }

    private void startAutoFix(boolean delayed) {


        // REPAIRING is set at once, while the fix request is registered 1000 ms later on the
        // main-thread handler.
        stateNotifier.setState(FixState.REPAIRING);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerFixCallback();

            }
        }, 1000L);
    }


    /**
     * Runs on the Timer thread; once permission 100 is granted it reports step 100 ending with 0,
     * moves on to accessibility settings and cancels itself so this happens once.
     */
    private final class AccessibilityCheckTask extends TimerTask {

        @Override
        public void run() {
            if (PermissionHelper.isPermission100Granted()) {
                StepNotifier.getInstance().notifyStepEnd(100, 2, 0);
                fallbackToSettings();
                cancel();
            }
        }
    }

    /**
     * Cancelling any earlier task keeps a single poll; the new one runs immediately and then every
     * 50 ms.
     */
    private void scheduleTimerTask() {

        if (bgTask != null) {
            bgTask.cancel();
        }

        bgTask = new AccessibilityCheckTask();
        bgTimer.schedule(bgTask, 0L, 50L);
    }

    /**
     * Removes and interrupts the poll and clears both fields so the next startCheckAccessibility
     * builds fresh ones; it does nothing when no poll exists.
     */
    private void stopCheckTask() {
        Logger.debug("PermissionTest", "permission test AccessibilityFacadeActivity freeTimeTask");
        if (checkExecutor != null) {
            if (checkRunnable != null) {
                checkExecutor.remove(checkRunnable);
            }
            checkExecutor.shutdownNow();
            checkExecutor = null;
        }
        if (checkRunnable != null) {
            checkRunnable = null;
        }
    }



    /**
     * A null map gives 0, which callers treat as everything granted; for example values {true,
     * false, false} give 2.
     */
    private int countUnfixed() {
        if (permissionStates == null) return 0;
        Collection<Boolean> items = permissionStates.values();
        int count = 0;
        for (Boolean state : items) {
            count+=state?0:1;
        }
        return count ;


    }


    /**
     * Asks the manager to start its accessibility flow with the application context.
     */
    private void attachFixContext() {
        PermissionGuideManager.getInstance(this).startAccessibilityFlow(this.getApplicationContext());
    }

    /**
     * Fields change only for extras actually present; a semi-auto guide type forces manualMode,
     * and permission states load last so they exist before onCreate picks a mode.
     */
    private void readIntentExtras() {
        Intent launchIntent = getIntent();
        if (launchIntent.hasExtra(EXTRA_GUIDE_TYPE)) {

            guideType = launchIntent.getIntExtra(EXTRA_GUIDE_TYPE, GUIDE_TYPE_AUTO);
        }
        if (launchIntent.hasExtra(EXTRA_NEED_SCAN)) {
            needScan = launchIntent.getIntExtra(EXTRA_NEED_SCAN, NO_SCAN);
        }
        if (launchIntent.hasExtra(EXTRA_NEED_UI)) {
            needUi = launchIntent.getIntExtra(EXTRA_NEED_UI, NEED_UI);
        }
        if (guideType == GUIDE_TYPE_SEMI_AUTO) {
            manualMode = true;
        }
        loadPermissionStates();
    }

    private void initFixController() {
        // The provider is backed by permissionStates: results are written into the map, get
        // returns false for a null map or an unknown type, and needsGuide closes the activity and
        // returns true.
        fixFlow = new OneKeyPermissionFlow(this, PermissionGuideManager.getInstance(context).getRuleBeans(), PermissionGuideManager.getInstance(context).getAccessibilityMode(), new PermissionStateProvider() {
            @Override
            public void onPermissionResult(int type, boolean allowed) {
                if (permissionStates == null) return;
                permissionStates.put(type, allowed);

            }

            @Override
            public boolean get(int permission) {
                if (permissionStates == null) return false;
                if (permissionStates.containsKey(permission)){
                return permissionStates.get(Integer.valueOf(permission)).booleanValue();
            }
                return false;
            }

            @Override
            public boolean needsGuide() {
                finish();
                return true;
            }
        });
    }


    public void unregisterHomeKeyReceiver(Context context) {
        try {
            // Exceptions, such as the one thrown when the receiver was never registered, are
            // printed and swallowed.
            context.unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFixStateChanged(final FixState state) {
        // Entering MANUALLY sets fixDone and manualMode, so onNewIntent stops starting auto fixes
        // and onRestart no longer closes on missing access.
        if (state == FixState.MANUALLY) {
            fixDone = true;
            manualMode = true;
        }
    }


    /**
     * The result is reported immediately, and closing is posted to the handler 1 ms later; each
     * path through the runnable ends in finish().
     */
    private void finishWithDelay(boolean delay, boolean fromBackPressed) {
        finishGuide(fromBackPressed);
         final boolean del = delay;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!del) {
                    finish();
                    return;
                }

                int unfixed= countUnfixed();
                if (unfixed > 0) {
                    finish();
                    return;
                }


                finish();

            }
        }, 1);
    }



    private void markPermissionFixed(int permission) {
        // Overall state becomes ALLSUCCESS when nothing is unfixed, otherwise MANUALLY.
        refreshPermissionState(permission,true);
        if (countUnfixed()==0) {
            stateNotifier.setState(FixState.ALLSUCCESS);
        } else {

            stateNotifier.setState(FixState.MANUALLY);
        }
    }


    private void refreshPermissionState(int permission, boolean fix) {
        // Requires permissionStates to be loaded; types not already in the map are ignored, and
        // the stored value is true only when the query returns 3.
        if (!permissionStates.containsKey(permission)) return;
        boolean unfixed = PermissionHelper.queryPermissionState(context, permission, 3) != 3;
        permissionStates.put(permission, !unfixed);
    }

    public void registerHomeKeyReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Registration failures are printed and swallowed, leaving the receiver unregistered.
            context.registerReceiver(homeKeyReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void showFixGuide(PermissionRuleBean ruleBean, boolean switchWhenDetached) {
        // Key 0 holds a single guide view, replacing any earlier one; onDestroy resets the
        // registry.
        GuideRegistry.getInstance().putEntry(
                0,
                new GuideEntry(
                        0,
                        new GuideTipsView(this, ruleBean)));
        // The transparent activity starts in a new task with no transition animation and receives
        // the switch flag and float type 0.
        Intent intent = new Intent(this, FixToastTransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("need_switch", switchWhenDetached);
        intent.putExtra("float_type", 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
