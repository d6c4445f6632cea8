/*
 * Fans fix-progress events out to two configured IPermissionView instances: one placed inside the
 * host activity's layout and one shown in a floating cover window. attachToWindow must run first;
 * it reads the view classes from the SDK config and prepares the float window. After that,
 * createView, the progress callbacks and onDestroy act on what it built. Before attachToWindow, or
 * after onDestroy, the fields are null and every callback does nothing.
 */
package com.cmcm.permission.sdk.semiautomatic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.common.utils.FloatWindowManager;
import com.cmcm.permission.sdk.action.PermissionFixMgr;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;

class PermissionViewAgent implements PermissionFixView {

    private IPermissionView activityView;
    private IPermissionView coverView;
    private FloatWindowManager coverWindow;
    private Context context;
    private View coverWindowView;

    /**
     * Stops early without a config or a context. Both views come from PermissionViewFactory and
     * are null when their class is unset or cannot be built. The float window is set up only when
     * the cover view exists, and its content is created once here with no root and no controller.
     */
    @Override public void attachToWindow(Context context) {
        CMPermissionConfig config = CMPermissionSDK.getInstance().getConfig();
        if (config == null) {
            return;
        }
        if (context == null) {
            return;
        }
        this.context = context;
        Class<? extends IPermissionView> activityViewClass = config.getActivityView();
        activityView = PermissionViewFactory.create(activityViewClass);
        Class<? extends IPermissionView> coverViewClass = config.getCoverWindowView();
        coverView = PermissionViewFactory.create(coverViewClass);
        if (coverView == null) {
            return;
        }
        coverWindow = FloatWindowManager.getInstance();
        coverWindow.init(context);
        coverWindowView = coverView.onCreateView(null, context, null, true);
    }

    /**
     * Needs attachToWindow to have built the activity view. The created view is added to root
     * before the view is told about the host activity through onAttachedToWindow.
     */
    @Override public void createView(ViewGroup root, Activity wrap,
                                     IActionController actionController, boolean isPermissionGuideShow) {
        if (root == null) {
            return;
        }
        if (wrap == null) {
            return;
        }
        if (activityView == null) {
            return;
        }
        View view = activityView.onCreateView(root, wrap, actionController, isPermissionGuideShow);
        if (view == null) {
            return;
        }
        root.addView(view);
        activityView.onAttachedToWindow(wrap);
    }

    @Override public void onActionExecute(int type) {
        if (coverView != null) {
            coverView.onActionExecute(type);
        }
        if (activityView != null) {
            activityView.onActionExecute(type);
        }
    }

    /**
     * Each reference is set to null after it is destroyed, so repeated calls are harmless and
     * later callbacks do nothing.
     */
    @Override public void onDestroy() {
        if (activityView != null) {
            activityView.onDestroy();
            activityView = null;
        }
        if (coverView != null) {
            coverView.onDestroy();
            coverView = null;
        }
        if (coverWindow != null) {
            coverWindow.hide();
            coverWindow = null;
        }
    }

    /**
     * Hides the cover window but keeps the reference, unlike onDestroy, so a later fix start can
     * show it again.
     */
    @Override public void onFixFinished(boolean isSucceed) {
        Logger.log("PermissionViewAgent", "--- onFixFinished ---");
        if (coverWindow != null) {
            coverWindow.hide();
            Logger.log("PermissionViewAgent", "--- hide cover window ---");
        }
        if (coverView != null) {
            coverView.onFixFinished(isSucceed);
        }
        if (activityView != null) {
            activityView.onFixFinished(isSucceed);
        }
    }

    @Override public void onSinglePermissionFixStart(PermissionRuleBean item) {
        // The cover window is shown only for a non-null rule, only when it is not already showing,
        // and only when the permission state query returns 3. The query uses the context saved by
        // attachToWindow.
        if (item != null && coverWindow != null && !coverWindow.isShowing()) {
            int result = PermissionHelper
                    .queryPermissionState(context, 1, 2);
            if (result == 3) {
                coverWindow.show(coverWindowView);
                Logger.log("PermissionViewAgent", "--- cover window show ---");
            }
        }
        if (coverView != null) {
            coverView.onSinglePermissionFixStart(item);
        }
        if (activityView != null) {
            activityView.onSinglePermissionFixStart(item);
        }
    }

    @Override
    public void onSinglePermissionFixed(PermissionRuleBean item, boolean isSucceed, int result) {
        Logger.log("PermissionViewAgent",
                "isSucceed = " + isSucceed + ", item = " + item + ", itemType = " + item.getType()
                        + ", cover = " + coverWindow);

        if (coverView != null) {
            coverView.onSinglePermissionFixed(item, isSucceed, result);
        }
        if (activityView != null) {
            activityView.onSinglePermissionFixed(item, isSucceed, result);
        }
    }
}
