package com.drarivik.cloudconfig.deepcloudconfig;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The config in memory: each entry of the config file's "data" array, keyed by
 * "func_type,section", with its "key_value" string as the value.
 */
public class CloudConfigDataManager {

    private static final String TAG = "CloudConfigData";
    private static final CloudConfigDataManager INSTANCE = new CloudConfigDataManager();

    private volatile Map<String, String> table = Collections.emptyMap();

    public static CloudConfigDataManager getInstance() {
        return INSTANCE;
    }

    private CloudConfigDataManager() {
    }

    /**
     * @return the section's key_value string, or null when the config has no such section
     */
    public String getData(int funcType, String section) {
        return table.get(funcType + "," + section);
    }

    /**
     * Replaces the table with the entries of the file's first line, a JSON object with a "data"
     * array. A missing or empty file empties the table; an unreadable one leaves it as it is.
     */
    synchronized void load(File file) {
        String firstLine = null;
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                firstLine = reader.readLine();
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + file + ": " + e);
                return;
            }
        }
        Map<String, String> entries = new HashMap<>();
        if (!TextUtils.isEmpty(firstLine)) {
            try {
                JSONArray data = new JSONObject(firstLine).optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject entry = data.optJSONObject(i);
                    if (entry != null) {
                        entries.put(entry.optString("func_type") + "," + entry.optString("section"),
                                entry.optString("key_value"));
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "bad config in " + file + ": " + e);
                return;
            }
        }
        table = entries;
    }
}
