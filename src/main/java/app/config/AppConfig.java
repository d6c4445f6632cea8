package app.config;

import com.cmcm.cmshow.base.AppInfo;

import java.util.Locale;

public class AppConfig {

    /**
     * The default locale in Locale.toString form, e.g. "zh_CN".
     */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    public static String getChannel() {
        return AppInfo.getChannelId();
    }
}
