package com.cmcm.permission.accessibility.fix;

import android.content.Context;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.ui.PermissionGuideManager;

/**
 * Starts a permission guide for one rule set; it registers with the PermissionGuideManager when
 * constructed.
 */
public class PermissionFixSession {

    private static final String TAG = "b";
    protected Context context;

    private PermissionGuideManager dialogManager;

    private PermissionRuleSet config;

    private FixCallback callback = null;

    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;

    public PermissionFixSession(Context context, PermissionRuleSet config) {
        this.context = context;
        this.config = config;
        dialogManager = PermissionGuideManager
                .getInstance(context);
        dialogManager.setController(this);
        ContextHolder
                .getInstance()
                .setContext(this.context.getApplicationContext());
    }

    public void setCallback(FixCallback callback) {
        this.callback = callback;
    }

    public FixCallback getCallback() {
        return this.callback;
    }

    /**
     * After release, both start methods do nothing because dialogManager is null, and no callback
     * is stored.
     */
    public void release() {
        this.callback = null;
        this.dialogManager = null;
        this.context = null;
        this.config = null;
    }

    /**
     * mode selects the guide, and the delay falls back to 1 when config is null. When no rule is
     * unauthorized, result 1 is reported through the manager instead of a guide being shown.
     */
    public void startFixWithMode(int mode, FixCallback callback) {
        if (dialogManager != null) {
            this.callback = callback;
            if (dialogManager.hasUnauthorizedRule()) {
                int checkPermissiontime = 1;
                if (this.config != null) {
                    checkPermissiontime = this.config.getDelayMs();
                }
                dialogManager.showGuide(context, mode, checkPermissiontime);
            } else {
                PermissionGuideManager
                        .getInstance(context)
                        .onRuleFinished(1);
            }
        }
    }

    public interface FixCallback {
        void onFixResult(int result);
    }

    /**
     * Same as startFixWithMode, but the mode comes from config.getFixType(), which defaults to 1.
     */
    public void startFix(FixCallback callback) {
        int type = 1;
        int checkType = 1;
        if (this.config != null) {
            type = this.config.getFixType();
            checkType = this.config.getDelayMs();
        }
        if (dialogManager != null) {
            this.callback = callback;
            if (dialogManager.hasUnauthorizedRule()) {
                dialogManager.showGuide(context, type, checkType);
            } else {
                PermissionGuideManager
                        .getInstance(context)
                        .onRuleFinished(1);
            }
        }

    }

    public PermissionRuleSet getConfig() {
        return this.config;
    }
}
