/*
 * Process-wide singleton that splits storage: booleans go to a PreferenceFile, while strings, ints
 * and longs go to SharedPreferences, either a named file or the default one. The constructor
 * initializes both stores, and later initialize calls return early because preferences is already
 * set. release drops the static instance and this object's fields, so the next getInstance builds
 * a fresh helper.
 */
package com.cmcm.permission.sdk.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceHelper {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed helper.
     */
    private static volatile PreferenceHelper instance;
    private SharedPreferences preferences;
    private PreferenceFile store;
    private Context context;

    private PreferenceHelper(Context context){
        this.initialize(context);
    }

    /**
     * The context is used only when the first instance is created; later calls ignore it.
     */
    public static PreferenceHelper getInstance(Context context){
        if (instance == null) {
            synchronized(PreferenceHelper.class){
                if(instance == null){
                    instance = new PreferenceHelper(context);
                }
            }
        }

        return instance;
    }

    public void release() {
        if(instance!=null)
            instance = null;
        if(context!=null)
            context = null;
        if(preferences!=null)
            preferences = null;
        if(store!=null)
            store = null;
        if(editor!=null)
            editor = null;
    }

    private SharedPreferences.Editor editor;

    public void putBoolean(String key, boolean value) {
        this.store.put(key, value);
    }

    /**
     * A missing key gives the default; a stored value that is not a Boolean makes the cast throw,
     * which also yields the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        try{
            return this.store.get(key) != null ? (boolean) this.store.get(key) : defaultValue;
        } catch (Exception e){
            return defaultValue;
        }
    }

    public void putString(String key, String value) {
        editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the write has finished.
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void initialize(Context context,String prefName) {
        synchronized (PreferenceHelper.class){
            // The guard makes initialization one-shot, so a second call with another prefName does
            // not switch files.
            if(this.preferences != null){
                return;
            }
            // A null or empty name selects the app's default shared preferences; any other name
            // opens that file in private mode.
            if(!TextUtils.isEmpty(prefName)){
                this.context = context;
                this.preferences = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            }else{
                this.context = context;
                this.preferences =  PreferenceManager.getDefaultSharedPreferences(this.context);
            }
            this.store = new PreferenceFile();
            this.store.initialize(context);
        }
    }

    public void putInt(String key, int value) {
        editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * 判断sharePreference是否包含指定key
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void initialize(Context context) {
        this.initialize(context,null);
    }
}
