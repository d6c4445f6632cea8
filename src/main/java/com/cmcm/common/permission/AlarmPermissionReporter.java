/*
 * Builds one report event that carries an action byte and a source byte, using the InfocReport
 * base. The static report creates a fresh instance, sets both values through the chained setters,
 * then sends it under a fixed event name.
 */
package com.cmcm.common.permission;

import com.cmcm.common.report.InfocReport;

public class AlarmPermissionReporter extends InfocReport {
    public static final byte SOURCE_1 = 1;
    public static final byte SOURCE_2 = 2;

    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;
    public static final byte ACTION_5 = 5;
    public static final byte ACTION_6 = 6;

    public static void report(byte action, byte source) {
        new AlarmPermissionReporter()
                .setAction(action)
                .setSource(source)
                .send();
    }

    /**
     * Each setter stores its value under its own key and returns this, so calls can be chained
     * before send.
     */
    public AlarmPermissionReporter setSource(byte source) {
        putByte("source", source);
        return this;
    }

    public AlarmPermissionReporter setAction(byte action) {
        putByte("action", action);
        return this;
    }

    @Override
    protected String getDefaultEventName() {
        return "benbenplanet_alarm_permission";
    }

    /**
     * Adds nothing, so the only values carried are the ones put by setAction and setSource.
     */
    @Override
    protected void fillValues() {

    }
}
