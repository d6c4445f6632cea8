/*
 * Shows the guide step for one permission rule, chosen by type. show records the requested type,
 * then checkAndShow finds that rule's 1-based position among the guide manager's rules and updates
 * the GuideWindow step. It then either shows the rule's guide texts in GuideWindow when delegate
 * permission is granted, or launches a transparent activity that displays a tips view registered
 * under key 0. The context comes from ContextHolder rather than from attach, and the rect is
 * ignored. hide and destroy act on the shared GuideWindow singleton.
 */
package com.cmcm.permission.sdk.semiautomatic.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.accessibilityopen.FixToastTransparentActivity;
import com.cmcm.permission.sdk.modle.TextListBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.permissionguide.GuideEntry;
import com.cmcm.permission.sdk.permissionguide.GuideRegistry;
import com.cmcm.permission.sdk.permissionguide.GuideTipsView;
import com.cmcm.permission.sdk.ui.GuideWindow;
import com.cmcm.permission.sdk.ui.PermissionGuideManager;
import com.cmcm.permission.sdk.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

class RuleGuide implements GuideView {
    private Context context;
    private int index;
    private int targetType;
    /**
     * Read once at construction; it stays 0 if the context or the rules were unavailable then.
     */
    private int ruleCount;
    private Handler handler = new Handler(Looper.getMainLooper());

    public RuleGuide() {
        this.context = ContextHolder.getInstance().getContext();
        if (context == null) {return;}
       PermissionGuideManager manager = PermissionGuideManager.getInstance(context);
        if (manager == null || manager.getRuleBeans() == null) {
            return;
        }
        ruleCount = manager.getRuleBeans().size();
    }

    @Override
    public void show(Rect rect,int state) {
        // state is used as the rule type to match against PermissionRuleBean.getType.
        if (targetType != state) {
            targetType = state;
        }
        checkAndShow();
    }

    @Override
    public void destroy() {
        // Releases the shared GuideWindow singleton, which other users of GuideWindow also see.
        GuideWindow.getInstance().release();
    }

    @Override
    public void hide() {
        GuideWindow.getInstance().hideAll();
    }

    @Override
    public void attach(Context context) {
        // The attach context is unused; only the step count read at construction is pushed to
        // GuideWindow.
        GuideWindow.getInstance().setStepCount(ruleCount);
    }


    /**
     * 通知显示一个注入用引导浮窗
     */
    private void showFixTip(PermissionRuleBean ruleBean, boolean withToast) {
        if (context == null) {return;}
        // Entry 0 is registered before the launch, and float_type carries the same 0 used as the
        // registry key.
        GuideRegistry.getInstance().putEntry(0, new GuideEntry(
                0,
                new GuideTipsView(context, ruleBean)));
        Intent i = new Intent(context, FixToastTransparentActivity.class);
        // NEW_TASK is needed because the context from ContextHolder may be a non-Activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("need_switch", withToast);
        i.putExtra("float_type", 0);
        context.startActivity(i);
        // Transition suppression applies only when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 检查并显示
     */
    private void checkAndShow() {
        if (context == null) {return;}
        boolean hasDelegateAuthority = PermissionHelper.isDelegateGranted(context);
        if (PermissionGuideManager.getInstance(context) == null) {
            return;
        }
        List<PermissionRuleBean> ruleBeans = null;
        ruleBeans = PermissionGuideManager.getInstance(context).getRuleBeans();
        if (ruleBeans == null) {
            return;
        }
        PermissionRuleBean ruleBean = null;
        // index counts from 1; if the matching rule is third in the list, step 3 is set.
        index = 0;
        for (PermissionRuleBean bean : ruleBeans) {
            index++;
            if (bean.getType() == targetType) {
                ruleBean = bean;
                GuideWindow.getInstance().setCurrentStep(index);
                break;
            }
        }
        // When no rule has the requested type, nothing is shown and the step is left unchanged.
        if (ruleBean == null) {
            return;
        }
        if(hasDelegateAuthority){
            showGuideText(ruleBean);
        }else {
            showFixTip(ruleBean, false);
        }
    }


    private void showGuideText(final PermissionRuleBean ruleBean) {
        if (ruleBean == null) {return;}
        // Posted to the main looper so GuideWindow updates run on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextListBean textListBean = new TextListBean();
                List<CharSequence> contentTextList = new ArrayList<>();
                // The null check is evaluated on each pass; a null text list yields an empty
                // TextListBean.
                for (int i = 0; ruleBean.getGuideTextList() != null && i < ruleBean
                        .getGuideTextList().size(); i++) {
                    contentTextList.add(ruleBean.getGuideTextList().get(i));
                }
                textListBean.setTextList(contentTextList);
                GuideWindow.getInstance().setTextBean(textListBean);
                GuideWindow.getInstance().showAll();
            }
        });
    }
}
