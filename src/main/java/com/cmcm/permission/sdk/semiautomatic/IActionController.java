package com.cmcm.permission.sdk.semiautomatic;

import androidx.annotation.Keep;

/**
 * 权限修复页面交给宿主视图的控制接口
 */
@Keep
public interface IActionController {

    /**
     * 开始修复
     *
     * @param isAutoMode true 为辅助功能自动修复, false 为逐项手动引导
     */
    void start(boolean isAutoMode);

    /**
     * 取消修复, 结束页面
     *
     * @param flag true 回报取消(3), false 回报失败(2)
     */
    void cancel(boolean flag);

    boolean isAutoMode();

    /**
     * 修复结束, 结束页面
     */
    void finishAction(boolean result);
}
