package com.cmcm.alarmclock;

import android.content.Context;

/**
 * Rings an alarm. AlarmClockManager.init takes one and calls it on alarm_handle_thread once a fire
 * has passed its time check.
 */
public interface AlarmLauncher {

    void init(Context context);

    /**
     * @param id the AlarmClockSettings id that the trigger broadcast carried
     */
    void launch(Context context, long id);
}
