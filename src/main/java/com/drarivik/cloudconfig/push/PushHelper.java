package com.drarivik.cloudconfig.push;

import android.content.Context;
import android.util.Log;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import sdk.report.EventReporter;

/**
 * Helpers of the push part of the cloud-config SDK.
 */
public class PushHelper {

    private static final String TAG = "CloudConfigPush";
    /** One push line (JSON) per message, beside the config file. */
    private static final String PUSH_DATA_FILE = "push_data.json";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /** Reports a step of an experiment's push data (table 87). */
    public static void saveReportInfo(String expId, String event, String msg) {
        new EventReporter().reportEvent(expId, event, msg);
    }

    public static File getPushDataFile(Context context) {
        return new File(PushConfigCache.getCacheFile(context).getParentFile(), PUSH_DATA_FILE);
    }

    /**
     * A push line's condition: each of its keys names a field of the app and device description
     * (DeepCloudConfigManager.getDeviceInfo) and holds the value that field must have. No
     * condition passes; a key that is not a known field fails.
     */
    public static boolean checkCondition(Context context, JSONObject cond) {
        if (cond == null) {
            return true;
        }
        Map<String, String> info = DeepCloudConfigManager.getInstance().getDeviceInfo();
        Iterator<String> keys = cond.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!cond.optString(key).equals(info.get(key))) {
                log("条件不满足：" + key);
                return false;
            }
        }
        return true;
    }

    /**
     * @return false when the file cannot be written
     */
    public static boolean writeToFile(File file, String content, boolean append) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            log("写文件失败：" + file + " " + e);
            return false;
        }
    }
}
