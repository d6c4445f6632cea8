/*
 * Base for permission-fix screens that plug into IPermissionView. The public four-argument
 * onCreateView stores the context, action controller and auto-fix flag behind the getters. It then
 * reads the current rule set from PermissionRequestManager and hands its rules, or null when no
 * request exists, to the abstract three-argument onCreateView. The remaining callbacks default to
 * doing nothing.
 */
package com.cmcm.common.permission;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.semiautomatic.IActionController;
import com.cmcm.permission.sdk.semiautomatic.IPermissionView;
import com.cmcm.wrapper.PermissionRequestManager;

import java.util.List;

public abstract class BasePermissionView2 implements IPermissionView {
    /**
     * 是否是由应用内部触发的修复
     */
    private boolean isAutoFix;

    private Context mContext;

    private IActionController mActionController;

    protected PermissionViewParent mParent;

    protected Context getContext() {
        return mContext;
    }

    protected IActionController getActionController() {
        return mActionController;
    }

    protected boolean isAutoFix() {
        return isAutoFix;
    }

    /**
     * Sets the parent only when none is set yet, and null clears it. A second non-null parent is
     * logged and ignored, so the first parent is kept.
     */
    void assignParent(PermissionViewParent parent) {
        if (mParent == null)
            mParent = parent;
        else if (parent == null)
            mParent = null;
        else
            Logger.errorWithCaller("[" + this + "] it already has a parent");
    }

    @Override
    public View onCreateView(ViewGroup parent, Context context, IActionController actionController, boolean mode) {
        // These fields are set before the subclass hook runs, so a subclass can call getContext or
        // isAutoFix while building its view.
        mActionController = actionController;
        mContext = context;
        isAutoFix = mode;
        PermissionRuleSet req = PermissionRequestManager.getInstance().getRequest();
        return onCreateView(parent, context, req != null ? req.rules : null);
    }

    @Override
    public void onAttachedToWindow(Context context) {

    }

    protected abstract View onCreateView(ViewGroup parent, Context context, List<PermissionRuleBean> rules);

    @Override
    public void onActionExecute(int result) {
    }

    /**
     * 单个权限开始修复
     */
    @Override
    public void onSinglePermissionFixStart(PermissionRuleBean rule) {

    }

    /**
     * 单个权限修复完毕
     */
    @Override
    public void onSinglePermissionFixed(PermissionRuleBean rule, boolean result, int from) {
    }

    @Override
    public void onFixFinished(boolean forceStop) {

    }

    @Override
    public void onDestroy() {

    }
}
