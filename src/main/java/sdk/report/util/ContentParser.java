package sdk.report.util;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * 把 "k1=v1&k2=v2" 形式的字符串（InfocReport、DeviceUtil.contentValuesToQuery 的输出）还原为
 * ContentValues。值不做解码，按第一个 '=' 切分；没有 '=' 或键为空的片段跳过。
 */
public class ContentParser {

    public static ContentValues parse(String query) {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(query)) {
            return values;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            values.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return values;
    }
}
