/*
 * Sends a one-field report carrying the action byte (ACTION_ENABLE 1 or ACTION_DISABLE 2) under a
 * fixed event name. fillValues adds nothing, so action is the only value set here.
 */
package com.nornelia.callershow.report;

import com.cmcm.common.report.InfocReport;

/**
 * 设置来电秀点击事件
 */
public class CallShowSettingReporter extends InfocReport {

    public static final byte ACTION_ENABLE = 1;
    public static final byte ACTION_DISABLE = 2;

    public static void reportAction(byte action) {
        new CallShowSettingReporter()
                .putByte("action", action)
                .send();
    }

    @Override
    protected String getDefaultEventName() {
        return "benbenplanet_callshow_settingprocess1";
    }

    @Override
    protected void fillValues() {

    }
}
