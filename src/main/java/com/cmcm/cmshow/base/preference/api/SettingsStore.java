package com.cmcm.cmshow.base.preference.api;

/**
 * 键值设置的读写接口
 */
public interface SettingsStore {

    void setInt(String key, int value);

    int getInt(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    void setBoolean(String key, boolean value);

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    long getLong(String key, long defaultValue);

    void setLong(String key, long value);

    float getFloat(String key, float defaultValue);

    void setFloat(String key, float value);
}
