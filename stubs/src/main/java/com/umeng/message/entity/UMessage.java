// Stand-in for the Umeng push SDK (not served by any registry): a received push message; only the
// custom key/value pairs ("extra") are read by the app.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
