package com.nornelia.callershow;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

/**
 * The media and contacts providers a phone has, as one SQLite table per authority: a numeric last
 * path segment picks a row by _id, phone_lookup/NUMBER picks contacts by number.
 */
public class TestProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static TestProvider register(String authority) {
        return Robolectric.buildContentProvider(TestProvider.class).create(authority).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, is_ringtone INTEGER,"
                + " _display_name TEXT, display_name TEXT, number TEXT, custom_ringtone TEXT)");
        return true;
    }

    public long insert(ContentValues values) {
        return db.insert("t", null, values);
    }

    private String where(Uri uri, String selection, String[] args, String[][] outArgs) {
        String last = uri.getLastPathSegment();
        if (uri.getPathSegments().contains("phone_lookup")) {
            outArgs[0] = new String[]{last};
            return "number = ?";
        }
        if (last != null && TextUtils.isDigitsOnly(last)) {
            outArgs[0] = new String[]{last};
            return "_id = ?";
        }
        outArgs[0] = args;
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[][] args = new String[1][];
        String where = where(uri, selection, selectionArgs, args);
        return db.query("t", projection, where, args[0], null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, insert(values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[][] args = new String[1][];
        String where = where(uri, selection, selectionArgs, args);
        return db.delete("t", where, args[0]);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[][] args = new String[1][];
        String where = where(uri, selection, selectionArgs, args);
        return db.update("t", values, where, args[0]);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    public String value(String column, String where, String... args) {
        Cursor c = db.query("t", new String[]{column}, where, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
