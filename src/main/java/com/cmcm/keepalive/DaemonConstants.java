package com.cmcm.keepalive;

public class DaemonConstants {
    public static final String ACCOUNT_TYPE = "com.cleanmaster.daemon.account.type";
    public static final String SYNC_ACCOUNT_TYPE = "com.cleanmaster.daemon.account.type";
    public static final String SYNC_LABEL = "同步";
    public static final String SYNC_PASSWORD = "123456";
    public static final int JOB_ID = 999;
    public static final String ACTION_CANCEL_JOB_ALARM_SUB = "com.cleanmaster.daemon.java.CANCEL_JOB_ALARM_SUB";
    public static final String ACTION_WAKE_UP_BY_MORE_METHOD = "com.cleanmaster.daemon.java.ACTION_WAKE_UP_BY_MORE_METHOD";
    public static final String ACTION_SDK_WAKEUP_INNER = "com.cleanmaster.daemon.java.ACTION_SDK_WAKEUP_INNER";


    //保活策略标志， 0，默认方式。1，account方式，2，JobScheduler方式; 8,灰色服务; 16, 1像素
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ACCOUNT = 1;
    public static final int FLAG_JOB = 2;
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_GRAY_SERVICE = 8;
    public static final int FLAG_ONEPX = 16;
    public static final int FLAG_BIT_32 = 32;
    public static final int FLAG_BIT_128 = 128;
    public static final int FLAG_BIT_256 = 256;

}
