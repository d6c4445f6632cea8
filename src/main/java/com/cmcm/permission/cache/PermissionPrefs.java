/*
 * Wraps one app-private SharedPreferences file behind a lazily created, process-wide instance.
 * Each typed getter returns the caller's default when prefs is null or the key is absent. Each
 * setter writes through its own editor with a synchronous commit, so a read right after a set sees
 * the new value. getCloudVersion and setCloudVersion are the int accessors bound to
 * CLOUD_VERSION_KEY.
 */
package com.cmcm.permission.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 权限组件本地配置存储。
 */
public class PermissionPrefs {
    private static PermissionPrefs instance;
    public static final String CLOUD_VERSION_KEY = "permission_cloud_version";
    private final String PREF_NAME = "CommonConfig";
    private Context context;
    private SharedPreferences prefs;

    private PermissionPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the Context from the first call opens the file; on later calls the argument is ignored
     * and the cached instance is returned.
     */
    public static PermissionPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionPrefs(context);
        }
        return instance;
    }

    public void setBoolean(String key, boolean value) {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit() writes to disk synchronously and blocks the calling thread until the value is
        // stored, which is why reads right after a set already see it.
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null) return defaultValue;
        return prefs.getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value) {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        if (prefs == null) return defaultValue;
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        if (prefs == null) return defaultValue;
        return prefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public float getFloat(String key, float defaultValue) {
        if (prefs == null) return defaultValue;
        return prefs.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        if (prefs == null) return defaultValue;
        return prefs.getString(key, defaultValue);
    }

    public void setFloat(String key, float value) {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }


    public int getCloudVersion(){
        // Returns 0 until setCloudVersion has stored a value.
        return getInt(CLOUD_VERSION_KEY,0);
    }
    public void setCloudVersion(int value){
         setInt(CLOUD_VERSION_KEY,value);
    }

    public void setString(String key, String value) {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
