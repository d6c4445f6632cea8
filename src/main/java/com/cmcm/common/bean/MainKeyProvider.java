/*
 * Implemented by the contact beans, which return "id" or "PENDANT_ID" from it.
 */
package com.cmcm.common.bean;

public interface MainKeyProvider {
    /**
     * 获取主键名称
     */
    String getMainKeyName();
}
