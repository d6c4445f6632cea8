/*
 * Reads the wx_app_id string from the calling activity's manifest meta-data and returns it without
 * its first two characters. Missing activity info, a missing meta-data bundle, a missing value, a
 * value shorter than five characters or a NameNotFoundException all give "".
 */
package com.nornelia.happycookies.infoc;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.nornelia.login.util.LoginUtils;

/**
 *
 * 获取wechat app id
 */
public class WeChatAppIdReader {
    /**
     * 获取 wechat app id
     *
     * @param activity  input
     * @return string, if is null or length < 5 , return empty!
     */
    public static String getWeChatAppId(Activity activity) {
        ActivityInfo activityInfo;
        try {
            activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo == null || activityInfo.metaData == null) {
                return "";
            }
            String appId = activityInfo.metaData.getString("wx_app_id");
            // Example: "ab12345" yields "12345", while "abcd" (length 4) yields "".
            if (appId == null || appId.length() < 5) {
                return "";
            } else {
                return appId.substring(2);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LoginUtils.log(e.toString());
            return "";
        }
    }
}
