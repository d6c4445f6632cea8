/*
 * Gives other processes access to SettingsImpl through ContentProvider calls, with the last URI
 * path segment naming the setting. insert serves reads: it returns a URI whose last segment is the
 * encoded current value. That value comes from a SettingsImpl field named like the key, or
 * otherwise from a typed getter chosen by the "key_value_type_settings" code. update serves
 * writes: it either sets that field by reflection and then calls sync(key), or calls the typed
 * setter. query, getType and delete only return null or 0, and findField caches field lookups per
 * key.
 */
package com.cmcm.cmshow.base.preference.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmshow.base.preference.impl.SettingsImpl;
import com.cmcm.common.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SettingsProvider extends ContentProvider {
    private static final String URI_FORMAT = "content://%s.settings.provider.SettingsProvider/";

    private SettingsImpl settings;
    private Map<String, Field> fieldCache;

    private Method syncMethod;

    private static String baseUri = "";

    private static final String AUTHORITY_SUFFIX = ".settings.provider.SettingsProvider";

    public static Uri buildUri(Context context, String key) {
        if (TextUtils.isEmpty(baseUri) && context != null) {
            baseUri = String.format(Locale.ENGLISH, URI_FORMAT, context.getPackageName());
        }

        return Uri.parse(baseUri + key);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String key = uri.getLastPathSegment();
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Uri result = null;
        // Any exception raised while reading, such as a reflective access failure, is caught
        // below, so the caller gets null.
        try {
            Field field = findField(key);
            if (field != null) {
                result = buildFieldUri(key, field, values);
            } else {
                result = buildDefaultUri(key, values);
            }
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    @Override
    public boolean onCreate() {
        settings = SettingsImpl.getInstance(getContext().getApplicationContext());
        fieldCache = new HashMap<>();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Reports one affected row when the write succeeds and zero when it is rejected at any
        // step.
        return updateSetting(uri, values) ? 1 : 0;
    }

    private boolean updateSetting(@NonNull Uri uri, @Nullable ContentValues values) {
        String key = uri.getLastPathSegment();
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // The new value is stored in values under the setting's own key, and the type code under
        // "key_value_type_settings"; a missing value rejects the write before any store is
        // touched.
        Object value = values.get(key);
        if (value == null) {
            return false;
        }

        Field field = findField(key);
        if (field == null) {
            return putValue(key, values);
        }

        // A direct field write goes around the typed setters, so the sync(key) call below is what
        // asks the store to save that field; if the assignment fails, sync is not attempted.
        field.setAccessible(true);
        try {
            field.set(settings, value);
        } catch (IllegalAccessException e) {
            return false;
        }

        // The sync Method is looked up on the first field update and reused for later ones.
        if (syncMethod == null) {
            syncMethod = ReflectUtils.findMethod(SettingsImpl.class, "sync", new Class[]{String.class});
        }
        syncMethod.setAccessible(true);
        try {
            syncMethod.invoke(settings, key);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private boolean putValue(String key, @Nullable ContentValues values) {
        Integer datatype = values.getAsInteger("key_value_type_settings");
        if (datatype == null) {
            return false;
        }

        // 1 int, 2 boolean, 3 string, 4 long, 5 float
        switch (datatype) {
            case 1:
                settings.setInt(key, values.getAsInteger(key));
                return true;
            case 2:
                settings.setBoolean(key, values.getAsBoolean(key));
                return true;
            case 3:
                settings.setString(key, values.getAsString(key));
                return true;
            case 4:
                settings.setLong(key, values.getAsLong(key));
                return true;
            case 5:
                settings.setFloat(key, values.getAsFloat(key));
                return true;
        }

        // Reached only for a type code outside 1 to 5, in which case nothing is written.
        return false;
    }

    private Uri buildFieldUri(String key, Field field, @Nullable ContentValues values) throws IllegalArgumentException, IllegalAccessException {
        if (key == null || field == null || values == null)
            return null;

        String value = "";
        field.setAccessible(true);
        // A field type other than these five leaves value empty, so the URI ends in an empty
        // segment; a null String field becomes the text "null" through concatenation.
        if (field.getType().equals(int.class)) {
            value = "" + field.getInt(settings);
        } else if (field.getType().equals(boolean.class)) {
            value = "" + field.getBoolean(settings);
        } else if (field.getType().equals(String.class)) {
            value = "" + field.get(settings);
        } else if (field.getType().equals(long.class)) {
            value = "" + field.getLong(settings);
        } else if (field.getType().equals(float.class)) {
            value = "" + field.getFloat(settings);
        }

        // Uri.encode keeps the value in one path segment, for example "a/b" becomes "a%2Fb", so a
        // reader taking the last segment gets the whole value back.
        return buildUri(getContext(), Uri.encode(value));
    }

    private Uri buildDefaultUri(String key, @Nullable ContentValues values) {
        if (key == null || values == null)
            return null;

        String value = "";
        Integer datatype = values.getAsInteger("key_value_type_settings");
        if (datatype == null) {
            return null;
        }

        switch (datatype) {
            case 1:
                // The fallback is read from "key_default_value_settings" as the same type as the
                // code; for example, with code 1 and a stored 42 the value is "42" and the URI
                // ends in "/42".
                value = "" + settings.getInt(key, values.getAsInteger("key_default_value_settings"));
                break;
            case 2:
                value = "" + settings.getBoolean(key, values.getAsBoolean("key_default_value_settings"));
                break;
            case 3:
                value = "" + settings.getString(key, values.getAsString("key_default_value_settings"));
                break;
            case 4:
                value = "" + settings.getLong(key, values.getAsLong("key_default_value_settings"));
                break;
            case 5:
                value = "" + settings.getFloat(key, values.getAsFloat("key_default_value_settings"));
                break;
        }

        return buildUri(getContext(), Uri.encode(value));
    }

    /**
     * Synchronized because provider calls can arrive on several binder threads while fieldCache is
     * a plain HashMap; keys with no matching field are not cached, so each such call repeats the
     * reflective search.
     */
    private synchronized Field findField(String key) {
        Field field = fieldCache.get(key);
        if (field == null) {
            field = ReflectUtils.findField(SettingsImpl.class, key);
            if (field == null) {
                return null;
            }

            fieldCache.put(key, field);
        }

        return field;
    }
}
