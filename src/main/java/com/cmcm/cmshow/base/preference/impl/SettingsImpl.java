/*
 * Provides one process-wide preference store, a PreferenceStore over the file named by
 * PREFERENCE_NAME, through typed getters and setters that each delegate to the shared factory.
 * getInstance records the caller's context and returns the object the factory gives back.
 * SettingsProvider calls sync by reflection to save a single field after it has set that field
 * directly.
 */
package com.cmcm.cmshow.base.preference.impl;

import android.content.Context;

import androidx.annotation.Keep;

import com.cmcm.cmshow.base.preference.api.Preferences;
import com.cmcm.cmshow.base.preference.api.SettingsStore;
import com.cmcm.cmshow.base.preference.store.PreferenceStore;

public class SettingsImpl implements SettingsStore
{
    private static final String PREFERENCE_NAME = "cmcm_preference_settings";

    /**
     * volatile lets the double-checked lock in getFactory hand a fully built store to other
     * threads without locking on every read.
     */
    private static volatile Preferences<SettingsImpl> factory;
	private static Context context;

    public static SettingsImpl getInstance(Context context) {
		// The static context is overwritten on every call, but only the call that first builds the
		// factory passes it to the store; after that the argument has no effect on the store.
		SettingsImpl.context = context;

        return getFactory(SettingsImpl.context).get();
    }

    public static Preferences<SettingsImpl> getFactory(Context context) {
        if (factory == null) {
            synchronized (SettingsImpl.class) {
                if (factory == null) {
                    factory = new PreferenceStore<>(context, SettingsImpl.class, PREFERENCE_NAME);
                }
            }
        }

        return factory;
    }

    @Keep
    public void sync(String key) {
        getFactory(context).saveField(key);
    }

    @Override
    public void setInt(String key, int value) {
        getFactory(context).setInt(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return getFactory(context).getBoolean(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return getFactory(context).getString(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return getFactory(context).getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return getFactory(context).getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return getFactory(context).getInt(key, defaultValue);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        getFactory(context).setBoolean(key, value);
    }

    @Override
    public void setString(String key, String value) {
        getFactory(context).setString(key, value);
    }

    @Override
    public void setLong(String key, long value) {
        getFactory(context).setLong(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        getFactory(context).setFloat(key, value);
    }
}
