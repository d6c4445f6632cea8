/*
 * Fix entry points, one per permission type code, that OneKeyPermissionFlow.dispatchFix selects by
 * type, plus dismissGuide to end the guide. Each entry point receives the rule matching its type,
 * which can be null when the list holds none.
 */
package com.cmcm.permission.state;

import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;

/**
 * 权限修复处理器接口，定义每种权限项的授权流程及引导浮窗的统一调度入口。
 */
public interface PermissionFixHandler {
    void fixType3(PermissionRuleBean rule);

    void fixType32(PermissionRuleBean rule);

    void fixType31(PermissionRuleBean rule);

    void fixType101(PermissionRuleBean rule);

    void fixType100(PermissionRuleBean rule);

    void fixType1(PermissionRuleBean rule);

    void fixType11(PermissionRuleBean rule);

    void fixType12(PermissionRuleBean rule);

    void fixType2(PermissionRuleBean rule);

    void fixType4(PermissionRuleBean rule);

    void fixType10(PermissionRuleBean rule);

    void dismissGuide();
    void fixType13(PermissionRuleBean rule);
}
