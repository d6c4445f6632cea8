// Stand-in for the Xiaomi MiPush SDK (not served by any registry): a message delivered by the MiPush
// service, of which the app reads the content string.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
}
