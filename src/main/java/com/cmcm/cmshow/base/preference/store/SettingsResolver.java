package com.cmcm.cmshow.base.preference.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cmcm.cmshow.base.preference.api.SettingsStore;
import com.cmcm.cmshow.base.preference.provider.SettingsProvider;

/**
 * 通过 SettingsProvider 跨进程读写设置。
 * 读: insert(uri(key), {类型, 默认值}), 值在返回 uri 的最后一段;
 * 写: update(uri(key), {key: 值, 类型}).
 * 出错时读返回默认值, 写被忽略
 */
public class SettingsResolver implements SettingsStore {

    private static final String KEY_TYPE = "key_value_type_settings";
    private static final String KEY_DEFAULT = "key_default_value_settings";

    private static final int TYPE_INT = 1;
    private static final int TYPE_BOOLEAN = 2;
    private static final int TYPE_STRING = 3;
    private static final int TYPE_LONG = 4;
    private static final int TYPE_FLOAT = 5;

    private final Context context;

    public SettingsResolver(Context context) {
        this.context = context;
    }

    /**
     * @return 返回 uri 的最后一段, 失败或为空时为 null
     */
    private String read(String key, int type, ContentValues values) {
        try {
            values.put(KEY_TYPE, type);
            ContentResolver resolver = context.getContentResolver();
            Uri result = resolver.insert(SettingsProvider.buildUri(context, key), values);
            return result == null ? null : result.getLastPathSegment();
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, int type, ContentValues values) {
        try {
            values.put(KEY_TYPE, type);
            context.getContentResolver().update(SettingsProvider.buildUri(context, key), values, null, null);
        } catch (Exception e) {
            // best effort
        }
    }

    @Override
    public void setInt(String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        write(key, TYPE_INT, values);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULT, defaultValue);
        String value = read(key, TYPE_INT, values);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULT, defaultValue);
        String value = read(key, TYPE_BOOLEAN, values);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        write(key, TYPE_BOOLEAN, values);
    }

    @Override
    public String getString(String key, String defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULT, defaultValue);
        String value = read(key, TYPE_STRING, values);
        // the provider writes a null value as the text "null"
        if (value == null || (defaultValue == null && "null".equals(value))) {
            return defaultValue;
        }
        return value;
    }

    @Override
    public void setString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        write(key, TYPE_STRING, values);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULT, defaultValue);
        String value = read(key, TYPE_LONG, values);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void setLong(String key, long value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        write(key, TYPE_LONG, values);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULT, defaultValue);
        String value = read(key, TYPE_FLOAT, values);
        try {
            return value == null ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void setFloat(String key, float value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        write(key, TYPE_FLOAT, values);
    }
}
