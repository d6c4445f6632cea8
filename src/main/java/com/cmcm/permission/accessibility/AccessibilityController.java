package com.cmcm.permission.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

import com.cmcm.permission.accessibility.fix.AccessibilityEventDispatcher;
import com.cmcm.permission.accessibility.fix.AccessibilityEventListener;
import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.AccessibilityInternalSetting;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.receiver.AccessibilityHomeKeyReceiver;

import java.util.List;

/**
 * Singleton that forwards accessibility events to a PermissionFixMgr built from the current
 * setting's rules.
 */
public class AccessibilityController implements AccessibilityEventListener {
    private AccessibilityHomeKeyReceiver homeKeyReceiver = new AccessibilityHomeKeyReceiver();
    private static AccessibilityController instance;

    private Handler handler = new Handler();
    private Context appContext;
    private Runnable pendingTask;
    private PermissionFixMgr fixManager;

    /**
     * Only the application context is kept, so the singleton holds no Activity or Service.
     */
    private AccessibilityController(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Later calls ignore their context and return the same object until releaseAll clears the
     * instance.
     */
    public static synchronized AccessibilityController getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityController(context);
        }
        return instance;
    }

    private AccessibilityInternalSetting internalSetting;

    /**
     * The listener is registered first, so it stays set even when no manager is built. No manager
     * is built when no service is bound, no rules exist, or no callback is held.
     */
    private void bindFixManager(Context context) {
        AccessibilityEventDispatcher.getInstance().setListener(this);
        if (AccessibilityEventDispatcher.getInstance().getService() == null) {
            return;
        }
        // internalSetting must be non-null here; startWithSetting assigns it just before calling
        // this.
        List<PermissionRuleBean> rules = internalSetting.getRuleBeans();
        if ((rules == null) || (rules.size() == 0)) {
            return;
        }
        PermissionFixMgr.OnPermissionFixedCallBack
                callBack = PermissionFixMgr.callbackHolder.get();
        if (callBack == null) {
            return;
        }
        fixManager = new PermissionFixMgr(appContext, rules);
        fixManager.fixPermissions(callBack);
    }

    public void reset() {
        this.releaseAll();
    }

    /**
     * Registration errors are printed and swallowed, so a failed register goes unreported.
     */
    public void registerHomeReceiver(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelPendingTask() {
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityService service,
                                     AccessibilityEvent event) {
        // Events that arrive before a manager is built, or after releaseAll, are dropped.
        if (fixManager != null)
            fixManager.onAccessibilityEvent(service, event);
    }

    private void clearInternalSetting() {
        internalSetting = null;
    }

    /**
     * The setting must be stored before bindFixManager reads its rules.
     */
    public void startWithSetting(Context context,
                                 AccessibilityInternalSetting setting) {
        this.internalSetting = setting;
        registerHomeReceiver(context);
        bindFixManager(context);
    }

    public void unregisterHomeReceiver(Context context) {
        try {
            context.unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reason is unused. stop leaves fixManager and the singleton in place; releaseAll tears those
     * down.
     */
    public void stop(Context context, byte reason) {
        // clearListener ignores its argument and clears whatever listener is set.
        AccessibilityEventDispatcher.getInstance().clearListener(this);
        this.unregisterHomeReceiver(context);
        this.cancelPendingTask();
        this.clearInternalSetting();
    }

    /**
     * After this, handler is null, so cancelPendingTask on this object does nothing; a new object
     * comes from getInstance.
     */
    public void releaseAll() {
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        handler = null;
        pendingTask = null;
        if (fixManager != null) {
            fixManager.release();
        }
        fixManager = null;
        if (internalSetting != null) {
            internalSetting = null;
        }
        // If the receiver was already unregistered by stop, the resulting exception is caught
        // here.
        if (homeKeyReceiver != null && appContext != null) {
            try {
                appContext.unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (appContext != null) {
            appContext = null;
        }
        instance = null;
        // Passing null still clears the listener because the argument is ignored.
        AccessibilityEventDispatcher.getInstance().clearListener(null);
    }

    /**
     * Supported only when neither DeviceUtil check rejects the device.
     */
    public boolean isSupported(Context context) {
        if (com.cmcm.permission.sdk.util.DeviceUtil.isBelowJellyBeanMr2()) {
            return false;
        }
        if(com.cmcm.permission.sdk.util.DeviceUtil.isChineseLocale(context)==false){
            return false;
        }
        return true;
    }

}
