/*
 * Two shared int state constants: 0 for idle and 1 for active.
 */
package com.cmcm.common.bean;

public interface EntityStatus {
    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;
}
