package com.cmcm.common.bean;

/**
 * 闹钟重复的星期,取值与 repeat 字符串一致:周日(1)到周六(7),ALL 表示每天
 */
public enum Weekday {
    ALL(0),
    SUN(1),
    MON(2),
    TUE(3),
    WED(4),
    THU(5),
    FRI(6),
    SAT(7);

    private final int value;

    Weekday(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
