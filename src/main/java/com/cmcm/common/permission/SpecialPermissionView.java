/*
 * Always hands the screen to a new AlarmSecncePermissionView. The public onCreateView creates that
 * delegate and returns its view, and every lifecycle and fix callback is forwarded to it. Each
 * forwarding method therefore needs onCreateView to have run first, because mDelegate starts as
 * null.
 */
package com.cmcm.common.permission;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.cmcm.common.permission.sence.AlarmSecncePermissionView;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.semiautomatic.IActionController;

import java.util.List;

@Keep
public class SpecialPermissionView extends BasePermissionView2 {
    /**
     * 默认为0
     */
    public static byte source;

    private BasePermissionView2 mDelegate = null;
    private IActionController mActionController;

    @Override
    public View onCreateView(ViewGroup parent, Context context, IActionController actionController, boolean mode) {
        mActionController = actionController;

        //始终委托给闹钟场景的界面
        mDelegate = new AlarmSecncePermissionView();
        return mDelegate.onCreateView(parent, context, actionController, mode);
    }

    /**
     * Reads the mode from the delegate, because this instance never stores its own.
     */
    @Override
    protected boolean isAutoFix() {
        return mDelegate.isAutoFix();
    }

    /**
     * Never reached through this class's own onCreateView, which skips the base path that would
     * call it.
     */
    @Override
    protected View onCreateView(ViewGroup parent, Context context, List<PermissionRuleBean> rules) {
        return null;
    }

    @Override
    public void onActionExecute(int result) {
        mDelegate.onActionExecute(result);
    }

    @Override
    public void onAttachedToWindow(Context context) {
        mDelegate.onAttachedToWindow(context);
    }

    @Override
    public void onDestroy() {
        mDelegate.onDestroy();
    }

    @Override
    public void onSinglePermissionFixStart(PermissionRuleBean rule) {
        mDelegate.onSinglePermissionFixStart(rule);
    }

    @Override
    public void onSinglePermissionFixed(PermissionRuleBean rule, boolean result, int from) {
        mDelegate.onSinglePermissionFixed(rule, result, from);
    }

    @Override
    public void onFixFinished(boolean forceStop) {
        mDelegate.onFixFinished(forceStop);
    }
}
