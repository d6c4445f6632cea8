/*
 * Maps each share type to the ShareHandler class that performs it, and sets the UMeng platform
 * keys. ShareMethodHandler resolves the type with fromString, looks up the class in HANDLERS and
 * creates it by reflection.
 */
package com.nornelia.happycookies.share;

import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享类型/分享处理者配置
 */
public class ShareConfig {

    /**
     * Each class here needs a public no-argument constructor, because it is created with
     * newInstance.
     */
    public final static Map<ShareType, Class<? extends ShareHandler>> HANDLERS = new HashMap<>();

    static {
        HANDLERS.put(ShareType.Web, WebShareHandler.class);
        HANDLERS.put(ShareType.Image, ImageShareHandler.class);
    }


    public static void configure() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.nornelia.happycookies.fileProvider");

    }


    public enum ShareType {
        Web,
        Image;

        /**
         * Case-insensitive match on the constant name: "IMAGE" and "image" give Image, while null,
         * empty or unknown values such as "video" give null.
         */
        public static ShareType fromString(String value) {
            if (TextUtils.isEmpty(value)) return null;

            for (ShareType shareType : ShareType.values()) {
                if (shareType.name().toLowerCase().equals(value.toLowerCase())) {
                    return shareType;
                }
            }
            return null;
        }
    }

    public class ShareParams {

        public final static String KEY_TITLE = "title";
        public final static String KEY_DESCRIPTION = "description";
        public final static String KEY_URL = "url";
        public final static String KEY_IMAGE_URI = "image_uri";
        public final static String KEY_TEXT = "text";
        public final static String KEY_THUMB = "thumb";
    }

}
