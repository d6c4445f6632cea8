package com.cmcm.cmshow.base.log;

/**
 * 错误日志的简写
 */
public class CLog {

    private static final String DEFAULT_TAG = "cmshow";

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void e(String msg) {
        Logger.error(DEFAULT_TAG, msg);
    }
}
