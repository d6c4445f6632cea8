/*
 * Groups int code constants for resource state, priority and kind in nested interfaces, readable
 * by any implementer or by qualified name.
 */
package com.cmcm.common.resource;

public interface ResourceTypes {
    public static interface ResourceStateCodes {
        public static final int STATE_PENDING = 0;
        public static final int STATE_DONE = 1;
        public static final int STATE_FAILED = 3;

    }

    /**
     * Values rise with priority, from 0 for low to 2 for high.
     */
    public static interface ResourcePriorityCodes {
        public static final int PRIORITY_LOW = 0;
        public static final int PRIORITY_NORMAL = 1;
        public static final int PRIORITY_HIGH = 2;
    }

    public static interface ResourceKindCodes {
        /* 资源类型 */
        public static final int KIND_IMAGE = 0;
        public static final int KIND_AUDIO = 1;
        public static final int KIND_FONT = 2;
        public static final int KIND_VIDEO = 2;
        public static final int KIND_ARCHIVE = 3;
        public static final int KIND_OTHER = 4;
    }
}
