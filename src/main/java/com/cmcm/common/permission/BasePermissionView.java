/*
 * Hosts one replaceable child permission screen inside a full-size FrameLayout. The final
 * three-argument onCreateView copies the rules and creates the container. changeUI then destroys
 * the current child and builds a new one from its class. It inflates that child into the container
 * with this view's context, action controller and auto-fix flag. Fix-progress callbacks go only to
 * the current child. changeUI expects onCreateView to have created mContainer first.
 */
package com.cmcm.common.permission;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;

import java.util.ArrayList;
import java.util.List;

public class BasePermissionView extends BasePermissionView2 implements PermissionViewParent {
    private static final String TAG = BasePermissionView2.class.getSimpleName();

    protected final List<PermissionRuleBean> mAllPermissions = new ArrayList<>();
    /**
     * 子界面容器
     */
    protected FrameLayout mContainer;

    private BasePermissionView2 mCurPermissionView;

    /**
     * Uses the class's no-argument constructor and returns null for a null class or for a failed
     * instantiation, which is logged. The new child gets this view as its parent, so it can itself
     * call changeUI to switch screens.
     */
    private BasePermissionView2 instancePermissionView(Class<? extends BasePermissionView2> clz) {
        if (clz == null) {
            return null;
        }
        BasePermissionView2 permissionView = null;
        try {
            permissionView = clz.newInstance();
            permissionView.assignParent(this);
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            Logger.error(TAG, "[" + clz + "] 实例化异常：" + e);
        }
        return permissionView;
    }

    @Override
    public boolean changeUI(Class<? extends BasePermissionView2> permissionViewClass) {
        // The old views are cleared and the old child gets onDestroy before the new one is made,
        // so at most one child is live at a time.
        if (mContainer != null)
            mContainer.removeAllViews();
        if (mCurPermissionView != null) {
            mCurPermissionView.onDestroy();
            mCurPermissionView = null;
        }
        BasePermissionView2 permissionView = instancePermissionView(permissionViewClass);
        if (permissionView == null) {
            Logger.error(TAG, "[" + permissionViewClass + "] 实例化失败");
            return false;
        }
        // The child receives the values captured by this view's own four-argument onCreateView, so
        // it sees the same context, controller and mode.
        View contentView = permissionView.onCreateView(mContainer, getContext(), getActionController(), isAutoFix());
        if (contentView != null) {
            mContainer.addView(contentView);
        } else {
            Logger.warn(TAG, "[" + permissionViewClass + "]#onCreateView 没有返回view");
        }
        // The child becomes current even when it returned no view, so it still receives the
        // forwarded callbacks.
        mCurPermissionView = permissionView;
        mCurPermissionView.onAttachedToWindow(getContext());
        return true;
    }

    /**
     * When no child has been set, this and the other forwarding callbacks do nothing.
     */
    @Override
    public void onActionExecute(int result) {
        if (mCurPermissionView != null)
            mCurPermissionView.onActionExecute(result);
    }

    /**
     * A null rule list leaves mAllPermissions empty, and a repeated call replaces rather than
     * appends the rules.
     */
    @Override
    protected final View onCreateView(ViewGroup parent, Context context, List<PermissionRuleBean> rules) {
        mAllPermissions.clear();
        if (rules != null) {
            mAllPermissions.addAll(rules);
        }
        mContainer = new FrameLayout(context);
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return mContainer;
    }

    @Override
    public void onSinglePermissionFixStart(PermissionRuleBean rule) {
        if (mCurPermissionView != null)
            mCurPermissionView.onSinglePermissionFixStart(rule);
    }

    /**
     * 单个权限修复完毕
     */
    @Override
    public void onSinglePermissionFixed(PermissionRuleBean rule, boolean result, int from) {
        if (mCurPermissionView != null)
            mCurPermissionView.onSinglePermissionFixed(rule, result, from);
    }

    @Override
    public void onFixFinished(boolean forceStop) {
        if (mCurPermissionView != null)
            mCurPermissionView.onFixFinished(forceStop);
    }
}
