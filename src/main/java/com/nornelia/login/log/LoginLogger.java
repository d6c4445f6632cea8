package com.nornelia.login.log;

import com.nornelia.login.d.DeviceInfo;

/**
 * The login module's log, printed only when {@link DeviceInfo#debug} is set.
 */
public class LoginLogger {

    public static void log(String message) {
        DeviceInfo.log(message);
    }
}
