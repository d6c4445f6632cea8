/*
 * Steps through a list of permission rules, handing each rule the provider does not report as true
 * to a PermissionFixer. advanceFlow picks the current rule, notifies StepNotifier, dispatches the
 * fix and moves the index. finishFlow continues while the index is inside the list; past the end
 * it checks the outcome, may reopen the one-key page and hides the guide window. The fixer's
 * polling callback reports results back to the PermissionStateProvider and StepNotifier, and the
 * provider's get answers decide which rules are skipped. currentIndex and progressCount carry
 * state between these calls.
 */
package com.cmcm.permission.state;

import android.app.Activity;

import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.ui.GuideWindow;
import com.cmcm.permission.sdk.ui.OneKeyPermissionActivity;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.permission.sdk.util.SystemUtil;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;
import com.cmcm.wrapper.StepNotifier;

import java.util.List;

/**
 * 一键修复权限的编排流程类。
 */
public class OneKeyPermissionFlow {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_RETRY = 1;
    public static final int MODE_SKIP = 2;
    private int mode;
    private Activity activity;
    private int currentIndex = 0;

    private List<PermissionRuleBean> rules;
    private PermissionStateProvider stateProvider;
    private PermissionFixHandler fixer;

    /**
     * The fixer is built before stateProvider is assigned, and its constructor starts polling at
     * once. The callback reads the field through OneKeyPermissionFlow.this at call time, so it
     * sees the provider set two lines later. A result of 3 is reported as granted, and
     * StepNotifier gets 0 for that and -1 otherwise.
     */
    public OneKeyPermissionFlow(final Activity context, List<PermissionRuleBean> ruleList, int mode, PermissionStateProvider stateProvider) {
        activity = context;
        this.rules = ruleList;
        this.mode = mode;
        fixer = new PermissionFixer(context, OneKeyPermissionActivity.class, new PermissionFixer.FixResultCallback() {
            @Override
            public void onResult(int permissionType, int result) {
                if (OneKeyPermissionFlow.this.stateProvider != null) {
                    OneKeyPermissionFlow.this.stateProvider.onPermissionResult(permissionType, result == 3);
                }
                // 未授权时传 -1
                StepNotifier.getInstance().notifyStepEnd(permissionType,2, result == 3 ? 0 : -1);
            }
        });
        this.stateProvider = stateProvider;
    }

    /**
     * Returns the rule at currentIndex, first wrapping an index equal to size back to 0, then
     * skipping forward past rules the provider reports true, wrapping at the end. The skipped
     * counter stops after size steps, so when every rule is reported true the loop ends on some
     * rule instead of spinning. Example: three rules, only index 1 reported false, currentIndex 2:
     * the loop moves to 0, then 1, and returns rule 1. Returns null for a null or empty list.
     */
    private PermissionRuleBean currentRule() {
        if (rules == null)
            return null;
        if (currentIndex == rules.size()) {
            currentIndex = 0;
        }
        int size = rules.size();
        if (size == 0) return null;
        PermissionRuleBean rule = rules.get(currentIndex);
        int skipped = 0;
        while (skipped < size && stateProvider != null && stateProvider.get(rule.getType())) {
            skipped++;
            if (currentIndex < size) {
                currentIndex += 1;
            }
            if (currentIndex == size) {
                currentIndex = 0;
            }
            rule = rules.get(currentIndex);
        }
        return rule;
    }

    /**
     * Unlike currentRule this never wraps. It moves past the current rule and any following rules
     * reported true, stopping at rules.size(), which finishFlow treats as the end of the pass.
     */
    private void advanceIndex() {
        currentIndex += 1;
        if (currentIndex == rules.size()) {
            return;
        }
        PermissionRuleBean rule = rules.get(currentIndex);
        while (stateProvider != null && stateProvider.get(rule.getType())) {
            int size = rules.size();
            if (currentIndex < size) {
                currentIndex += 1;
            }
            if (currentIndex == size) {
                break;
            }
            rule = rules.get(currentIndex);
        }
    }


    private int progressCount = 0;

    private int incrementProgress() {
        GuideWindow.getInstance().setCurrentStep(++progressCount);
        return 0;
    }

    private void showOneKeyGuide() {
        // When the Vivo OS version check passes, nothing is launched; elsewhere
        // OneKeyPermissionActivity is started with 1000 as its argument.
        if (!(DeviceDetector.isVivo() && VivoPermissionUtil.isVivoOsVersionAtLeast31())) {
            SystemUtil.launchActivity(activity, OneKeyPermissionActivity.class, 1000);
        }
    }

    public void dismissFix() {
        if (fixer != null) {
            fixer.dismissGuide();
        }
    }

    /**
     * True only for a non-null rule that the provider reports true and whose type is not 3.
     */
    private boolean isNeedFix(PermissionRuleBean rule) {
        return rule != null
                && stateProvider != null
                && stateProvider.get(rule.getType())
                && 3 != rule.getType();
    }

    /**
     * 推进流程。
     */

    public void advanceFlow(boolean needManuallyRedirect) {
        // The window shows a 1-based step, so index 0 appears as step 1.
        GuideWindow.getInstance().setCurrentStep(currentIndex +1);
        if (canContinue()) {
            PermissionRuleBean rule = currentRule();
            if (rule == null) return;
            StepNotifier.getInstance().notifyStepStart(rule.getType(),2);
            // dispatchFix returns 1 when the permission already queries as state 3; the flow then
            // calls finishFlow, which advances again, so consecutive already-granted rules are
            // handled in one call chain. On a return of 2 the index still moves, but nothing
            // further runs here.
            int fixResult = dispatchFix(rule.getType());
            advanceIndex();
            if (fixResult == 1) {
                finishFlow();
            }
        } else {
            // Reached only when canContinue is false; it dispatches just the first rule the
            // provider reports false.
            for (PermissionRuleBean rule : rules) {
                if (rule != null && stateProvider != null && !stateProvider.get(rule.getType())) {
                    dispatchFix(rule.getType());
                    break;
                }
            }
        }
    }

    /**
     * Takes the first rule with a matching type, or null if none matches, and passes that on to
     * the fixer method. A queried state of 3 relaunches OneKeyPermissionActivity with the type as
     * its argument, unless the Vivo check passes, and returns 1. Any other state calls the
     * matching fixType method and returns 2, which also happens for types with no case. It returns
     * 0 only when there is no fixer.
     */
    private int dispatchFix(int pType) {
        if (fixer == null) {
            return 0;
        }
        PermissionRuleBean fixRule = null;
        for (PermissionRuleBean rule : rules) {
            if (rule.getType() == pType) {
                fixRule = rule;
                break;
            }
        }
        int state = PermissionHelper.queryPermissionState(activity.getApplicationContext(), pType, 3);
        if (state == 3) {
            if (!(DeviceDetector.isVivo() && VivoPermissionUtil.isVivoOsVersionAtLeast31())) {
                SystemUtil.launchActivity(activity.getApplication().getApplicationContext(), OneKeyPermissionActivity.class, pType);
            }
            return 1;
        } else {
            switch (pType) {
                case 3:
                    fixer.fixType3(fixRule);
                    break;
                case 32:
                    fixer.fixType32(fixRule);
                    break;
                case 31:
                    fixer.fixType31(fixRule);
                    break;
                case 100:
                    fixer.fixType100(fixRule);
                    break;
                case 101:
                    fixer.fixType101(fixRule);
                    break;
                case 12:
                    fixer.fixType12(fixRule);
                    break;
                case 1:
                    fixer.fixType1(fixRule);
                    break;
                case 11:
                    fixer.fixType11(fixRule);
                    break;
                case 2:
                    fixer.fixType2(fixRule);
                    break;
                case 4:
                    fixer.fixType4(fixRule);
                    break;
                case 10:
                    fixer.fixType10(fixRule);
                    break;
                case 13:
                    fixer.fixType13(fixRule);
                    break;
            }
        }
        return 2;
    }

    /**
     * 继续或结束修复流程：
     * 仍有待处理的权限项时继续推进；
     * 否则在存在未授权项时返回一键修复页面，并关闭引导浮窗。
     */

    public void finishFlow() {
        if (fixer != null) {
            if (DeviceDetector.isVivo() && VivoPermissionUtil.isVivoOsVersionAtLeast31()) {
            }

        }
        // While the index is below size, the next rule is advanced. Past the end, isSuccess turns
        // false if any rule that is not checkable is still reported false; checkable rules never
        // affect it. The one-key guide shows only when the provider asks for it and the pass
        // failed. After that the window is hidden, progressCount is reset, and under the Vivo
        // check the fixer is dismissed, which also stops its polling.
        if (rules == null) return;
        if (this.canContinue()) {
            if (currentIndex < rules.size()) {
                advanceFlow(true);
            } else {
                boolean isSuccess = true;
                for (PermissionRuleBean rule : rules) {
                    if (!rule.getCheckable()) {
                        if (stateProvider != null && !stateProvider.get(rule.getType())) {
                            isSuccess = false;
                        }
                    }
                }
                if (stateProvider != null && stateProvider.needsGuide() && !isSuccess) {
                    showOneKeyGuide();
                }
                GuideWindow.getInstance().hideAll();
                progressCount = 0;
                if (DeviceDetector.isVivo() && VivoPermissionUtil.isVivoOsVersionAtLeast31()) {
                    if (fixer != null) {
                        fixer.dismissGuide();
                    }
                }
            }
        }
    }


    public boolean canContinue() {
        return true;
    }
}
