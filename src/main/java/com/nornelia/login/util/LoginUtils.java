package com.nornelia.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.nornelia.login.d.DeviceInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Login-side helpers for other modules.
 */
public class LoginUtils {

    public static void log(String message) {
        DeviceInfo.log(message);
    }

    /**
     * The device's own uuid, derived from its imei, wlan0 mac and android id (whichever can be
     * read), as opposed to the uuid the server hands out. "" when none of them can be read.
     */
    public static String getUuid(Context context) {
        String ids = DeviceInfo.getDeviceId(context) + DeviceInfo.getMacAddress() + DeviceInfo.getAndroidId(context);
        if (TextUtils.isEmpty(ids)) {
            return "";
        }
        return UUID.nameUUIDFromBytes(ids.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
