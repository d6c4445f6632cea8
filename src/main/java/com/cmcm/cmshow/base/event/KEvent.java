/*
 * Parcelable event that carries an action string used for routing, two ints (code and level) and a
 * map of extras keyed by string. All the typed put methods store into that one map, so a later put
 * under the same key replaces the earlier value whatever its type; the typed getters only cast
 * what is stored. writeToParcel and the Parcel constructor must agree on the field order: action,
 * code, level, the extras count, then key and value pairs. CREATOR uses that constructor whenever
 * the event is read from a parcel.
 */
package com.cmcm.cmshow.base.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件容器
 */
public class KEvent implements Parcelable {
    private String action;
    private Map<String, Object> extras = new HashMap<>();
    /**
     * Used only when extras are read back from a parcel; it is not itself written to the parcel.
     */
    private ClassLoader classLoader;
    private int code;
    private int level;

    public KEvent() {
        this(null, null);
    }

    public KEvent(String action) {
        this(null, action);
    }

    public KEvent(String action, int code) {
        this(null, action);
        this.code = code;
    }

    public KEvent(ClassLoader classLoader, String action) {
        this.extras = new HashMap<>();
        // A null loader falls back to the loader of KEvent itself.
        this.classLoader = classLoader == null ? KEvent.class.getClassLoader() : classLoader;
        this.action = action;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the live map, not a copy, so edits made through it change this event.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 设置int参数
     */
    public void putInt(String key, int value) {
        extras.put(key, value);
    }

    /**
     * 设置String参数
     */
    public void putString(String key, String value) {
        extras.put(key, value);
    }


    /**
     * 设置String集合参数
     */
    public void putStringList(String key, List<String> value) {
        extras.put(key, value);
    }

    public void putSerializable(String key, Serializable serializable) {
        extras.put(key, serializable);
    }

    public void putSerializableList(String key, List<Serializable> value) {
        extras.put(key, value);
    }

    public void putParcelable(String key, Parcelable parcelable) {
        extras.put(key, parcelable);
    }

    public void putParcelableList(String key, List<? extends Parcelable> value) {
        extras.put(key, value);
    }

    public void putCharSequence(String key, CharSequence value) {
        extras.put(key, value);
    }

    public void putDouble(String key, double value) {
        extras.put(key, value);
    }

    public void putFloat(String key, float value) {
        extras.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        extras.put(key, value);
    }

    public CharSequence getCharSequence(String key) {
        return getObject(key);
    }

    /**
     * These getters unbox. A key that is absent, or holds null, makes the unboxing throw
     * NullPointerException. A value stored as another type, such as an Integer read with
     * getDouble, throws ClassCastException.
     */
    public boolean getBoolean(String key) {
        return (boolean) getObject(key);
    }

    public double getDouble(String key) {
        return (double) getObject(key);
    }

    public float getFloat(String key) {
        return (float) getObject(key);
    }

    public int getInt(String key) {
        return (int) getObject(key);
    }

    public String getString(String key) {
        return (String) getObject(key);
    }

    public List<String> getStringList(String key) {
        return (List<String>) getObject(key);
    }

    public Serializable getSerializable(String key) {
        return (Serializable) getObject(key);
    }

    public List<Serializable> getSerializableList(String key) {
        return (List<Serializable>) getObject(key);
    }


    public Parcelable getParcelable(String key) {
        return (Parcelable) getObject(key);
    }

    public List<? extends Parcelable> getParcelableList(String key) {
        return (List<? extends Parcelable>) getObject(key);
    }


    /**
     * The cast to T is erased, so a type mismatch only shows up where the calling getter casts the
     * result. A missing key returns null.
     */
    private <T> T getObject(String key) {
        try {
            return (T) extras.get(key);
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeInt(code);
        dest.writeInt(level);
        //extras
        dest.writeInt(extras.size());
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }


    protected KEvent(Parcel in) {
        // No other constructor runs on this path, so classLoader is still null here, and extras
        // are always read with KEvent's own loader.
        if (classLoader == null) {
            classLoader = KEvent.class.getClassLoader();
        }
        action = in.readString();
        code = in.readInt();
        level = in.readInt();
        //extras
        int size = in.readInt();
        // Replaces the map from the field initialiser, sized to the incoming count. readValue uses
        // classLoader to rebuild Parcelable and Serializable values.
        extras = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            extras.put(in.readString(), in.readValue(classLoader));
        }
    }

    public static final Creator<KEvent> CREATOR = new Creator<KEvent>() {
        @Override
        public KEvent createFromParcel(Parcel in) {
            return new KEvent(in);
        }

        @Override
        public KEvent[] newArray(int size) {
            return new KEvent[size];
        }
    };
}
