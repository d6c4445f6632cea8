// Stand-in for the Umeng share SDK (not served by any registry): the share platforms the app
// configures (WeChat session/timeline, QQ, QZone).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("wxsession"),
    WEIXIN_CIRCLE("wxtimeline"),
    QQ("qq"),
    QZONE("qzone");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The platform of that constant name (e.g. "WEIXIN") or platform name (e.g. "wxsession"); null if none. */
    public static SHARE_MEDIA convertToEmun(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        for (SHARE_MEDIA media : values()) {
            if (media.name().equals(v) || media.name.equals(v)) {
                return media;
            }
        }
        return null;
    }
}
