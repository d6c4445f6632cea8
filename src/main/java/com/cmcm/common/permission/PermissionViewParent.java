package com.cmcm.common.permission;

/**
 * Implemented by container views. Children reach it through mParent once assignParent has set it.
 */
public interface PermissionViewParent {
    /**
     * 通知父窗口修改当前窗口的内容
     *
     * @param newContentViewClass 想用哪个界面当做当前窗口的内容
     * @return 无法执行切界面操作时返回false
     */
    boolean changeUI(Class<? extends BasePermissionView2> newContentViewClass);
}
