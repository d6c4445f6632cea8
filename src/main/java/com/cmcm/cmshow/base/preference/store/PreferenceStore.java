package com.cmcm.cmshow.base.preference.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cmshow.base.preference.api.Preferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * SharedPreferences 上的设置存储。get() 只创建一次 T, 并把已保存的值读进 T 的同名实例字段;
 * saveField(key) 把 T 的字段 key 按其类型写回
 */
public class PreferenceStore<T> implements Preferences<T> {

    private final SharedPreferences preferences;
    private final Class<T> clazz;
    private volatile T instance;

    public PreferenceStore(Context context, Class<T> clazz, String prefName) {
        this.preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.clazz = clazz;
    }

    @Override
    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    try {
                        T created = clazz.newInstance();
                        for (Field field : clazz.getDeclaredFields()) {
                            if (!Modifier.isStatic(field.getModifiers()) && preferences.contains(field.getName())) {
                                loadField(created, field);
                            }
                        }
                        instance = created;
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create " + clazz.getName(), e);
                    }
                }
            }
        }
        return instance;
    }

    private void loadField(T target, Field field) throws IllegalAccessException {
        String key = field.getName();
        Class<?> type = field.getType();
        field.setAccessible(true);
        if (type == int.class) {
            field.setInt(target, preferences.getInt(key, 0));
        } else if (type == boolean.class) {
            field.setBoolean(target, preferences.getBoolean(key, false));
        } else if (type == String.class) {
            field.set(target, preferences.getString(key, null));
        } else if (type == long.class) {
            field.setLong(target, preferences.getLong(key, 0L));
        } else if (type == float.class) {
            field.setFloat(target, preferences.getFloat(key, 0f));
        }
    }

    @Override
    public void saveField(String key) {
        try {
            Field field = clazz.getDeclaredField(key);
            field.setAccessible(true);
            Object value = field.get(get());
            Class<?> type = field.getType();
            SharedPreferences.Editor editor = preferences.edit();
            if (type == int.class) {
                editor.putInt(key, (Integer) value);
            } else if (type == boolean.class) {
                editor.putBoolean(key, (Boolean) value);
            } else if (type == String.class) {
                editor.putString(key, (String) value);
            } else if (type == long.class) {
                editor.putLong(key, (Long) value);
            } else if (type == float.class) {
                editor.putFloat(key, (Float) value);
            } else {
                return;
            }
            editor.apply();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // no such field: nothing to save
        }
    }

    @Override
    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public void setFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
