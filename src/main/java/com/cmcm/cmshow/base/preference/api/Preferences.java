package com.cmcm.cmshow.base.preference.api;

/**
 * 以 SharedPreferences 保存的设置: get() 给出持有字段的对象, saveField 保存其中一个字段
 */
public interface Preferences<T> extends SettingsStore {

    T get();

    void saveField(String key);
}
