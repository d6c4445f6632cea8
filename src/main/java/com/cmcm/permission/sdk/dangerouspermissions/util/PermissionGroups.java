package com.cmcm.permission.sdk.dangerouspermissions.util;

import java.util.ArrayList;
import java.util.List;

public class PermissionGroups {
    public static final String CALENDAR_GROUP = "日历";
    public static final String CAMERA_GROUP = "相机";
    public static final String CONTACTS_GROUP = "联系人";
    public static final String LOCATION_GROUP = "定位";
    public static final String MICROPHONE_GROUP = "麦克风";
    public static final String PHONE_GROUP = "打电话";
    public static final String SENSORS_GROUP = "传感器";
    public static final String SMS_GROUP = "短信";
    public static final String STORAGE_GROUP = "文件存储";

    /**
     * Returns distinct group labels in first-seen order. Null or empty input returns null, not an
     * empty list. Permissions with no group are skipped. A null element throws, as switching on a
     * null string does.
     */
    public static List<String> toGroupNames(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return null;
        }

        List<String> groups = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String group = toGroupName(permissions[i]);
            // contains keeps each label once. For example, READ_SMS plus SEND_SMS yields a single
            // SMS entry.
            if (group != null && !group.isEmpty() && !groups.contains(group)) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Unlisted permissions keep the initial 0, which is also the code for BODY_SENSORS.
     * RECEIVE_MMS is one of these. A null permission throws.
     */
    public static int getPermissionCode(String permission) {
        int group = 0;
        switch (permission) {
            case "android.permission.CALL_PHONE":
                group = 10;
                break;
            case "android.permission.READ_CALL_LOG":
                group = 11;
                break;
            case "android.permission.WRITE_CALL_LOG":
                group = 12;
                break;
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
            case "android.permission.READ_PHONE_STATE":
                group = 1;
                break;
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                group = 2;
                break;
            case "android.permission.BODY_SENSORS":
                group = 0;
                break;
            case "android.permission.READ_CONTACTS":
                group = 21;
                break;
            case "android.permission.WRITE_CONTACTS":
                group = 22;
                break;
            case "android.permission.GET_ACCOUNTS":
                group = 44;
                break;
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                group = 24;
                break;
            case "android.permission.RECORD_AUDIO":
                group = 30;
                break;
            case "android.permission.READ_SMS":
                group = 14;
                break;
            case "android.permission.RECEIVE_WAP_PUSH":
                group = 14;
                break;
            case "android.permission.SEND_SMS":
                group = 16;
                break;
            case "android.permission.RECEIVE_SMS":
                group = 17;
                break;
            case "android.permission.CAMERA":
                group = 29;
                break;
        }
        return group;
    }

    /**
     * Unknown permissions return an empty string rather than null, and toGroupNames filters out
     * both. A null permission throws.
     */
    public static String toGroupName(String permission) {
        switch (permission) {
            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
                return CONTACTS_GROUP;

            case "android.permission.READ_CALL_LOG":
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
                return PHONE_GROUP;

            case "android.permission.CAMERA":
                return CAMERA_GROUP;

            case "android.permission.BODY_SENSORS":
                return SENSORS_GROUP;

            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                return LOCATION_GROUP;

            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return STORAGE_GROUP;

            case "android.permission.RECORD_AUDIO":
                return MICROPHONE_GROUP;

            case "android.permission.READ_SMS":
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.RECEIVE_MMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.SEND_SMS":
                return SMS_GROUP;

            default:
                return "";
        }
    }
}
