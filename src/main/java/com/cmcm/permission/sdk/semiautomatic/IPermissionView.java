package com.cmcm.permission.sdk.semiautomatic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;

/**
 * 宿主应用提供的权限修复视图 (见 CMPermissionConfig 的 activityView / coverWindowView)。
 * 实现类需要无参构造方法, 由 PermissionViewFactory 反射创建。
 */
@Keep
public interface IPermissionView {

    /**
     * @param parent           视图将加入的容器, 悬浮窗视图时为 null
     * @param context          上下文
     * @param actionController 修复控制, 悬浮窗视图时为 null
     * @param mode             是否为应用内部触发的修复
     */
    View onCreateView(ViewGroup parent, Context context, IActionController actionController, boolean mode);

    void onAttachedToWindow(Context context);

    void onActionExecute(int action);

    void onSinglePermissionFixStart(PermissionRuleBean rule);

    void onSinglePermissionFixed(PermissionRuleBean rule, boolean result, int from);

    void onFixFinished(boolean result);

    void onDestroy();
}
