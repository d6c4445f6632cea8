package com.cmcm.permission.sdk.ui;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.permission.R;

/**
 * 引导页上的文字 (HTML): 标题为"找到本应用并开启", 类型文字说明要开启的权限
 */
public class GuideTextProvider {

    private static GuideTextProvider sInstance;

    private final Context context;

    private GuideTextProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GuideTextProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GuideTextProvider(context);
        }
        return sInstance;
    }

    public String getTitleText() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return context.getString(R.string.guide_title_text, TextUtils.htmlEncode(String.valueOf(label)));
    }

    /**
     * 规则类型对应的开启说明; 没有说明的类型为 ""
     */
    public String getTypeText(int ruleType) {
        int res;
        switch (ruleType) {
            case 1:
            case 13:
                res = R.string.guide_type_float_window;
                break;
            case 2:
                res = R.string.guide_type_notification_listener;
                break;
            case 3:
                res = R.string.guide_type_auto_start;
                break;
            case 4:
                res = R.string.guide_type_usage_access;
                break;
            case 10:
                res = R.string.guide_type_notification;
                break;
            case 12:
            case 999:
                res = R.string.guide_type_accessibility;
                break;
            case 31:
                res = R.string.guide_type_write_settings;
                break;
            case 32:
                res = R.string.guide_type_lock_screen;
                break;
            case 100:
                res = R.string.guide_type_background_start;
                break;
            case 101:
                res = R.string.guide_type_default_dialer;
                break;
            default:
                return "";
        }
        return context.getString(res);
    }
}
