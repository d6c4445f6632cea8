/*
 * Copies the first row of a content provider query into a ContentValues, one column at a time,
 * keeping each column's SQL type. A ColumnHandler can take over any column; when it returns true,
 * the plain put for that column is skipped. queryInto uses a handler that never claims a column,
 * so every non-null column is put as read. The class also turns a URI's numeric id into a string
 * and closes cursors while ignoring errors.
 */
package com.nornelia.callershow;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ContentUtils {
    /**
     * It always returns false, so each column falls through to value.put.
     */
    private static final ColumnHandler DEFAULT_HANDLER = new ColumnHandler() {
        @Override
        public boolean handleColumn(String columnName, int sqlType,
                Object result, ContentValues value) {
            return false;
        }
    };

    /**
     * The result arrives as a byte[], Double, Long or String to match sqlType. Return true if the
     * handler has stored, renamed or dropped the column itself, or false to let the caller put the
     * raw value under columnName.
     */
    public interface ColumnHandler {
        boolean handleColumn(String columnName, int sqlType, Object result, ContentValues value);
    }

    //return the id on the uri
    public static String getIdFromUri(Uri uri) {
        // The method returns "" for a null uri, for a last segment that parseId cannot read, and
        // for an id of -1. For example, .../items/42 gives "42", while .../items/abc throws inside
        // parseId and gives "".
        String result = "";
        if (uri == null) {
            return result;
        }
        long id = -1;
        try {
            id = ContentUris.parseId(uri);
        } catch (Exception e) {
            //do nothing
        }
        if (id != -1) {
            result = String.valueOf(id);
        }
        return result;
    }

    public static void queryInto(ContentResolver resolver, Uri uri, ContentValues value) {
        queryIntoWithHandler(resolver, uri, value, DEFAULT_HANDLER);
    }

    public static void queryIntoWithHandler(ContentResolver resolver, Uri uri, ContentValues value, ColumnHandler handler) {
        if (resolver == null || uri == null || value == null) {
            return;
        }

        // The query asks for all columns with no selection or order, and only the first row is
        // read; any later rows are ignored.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            String[] columnsNames = cursor.getColumnNames();
            for (int i = 0; i < columnsNames.length; i++) {
                String columnName = columnsNames[i];
                // Null columns are skipped, so an entry already in value under that key stays as
                // it was instead of being replaced by null.
                if (cursor.isNull(i)) {
                    continue;
                }
                int sqlType = cursor.getType(i);
                switch (sqlType) {
                    case Cursor.FIELD_TYPE_BLOB: {
                        byte[] result = cursor.getBlob(i);
                        // A null handler acts the same as DEFAULT_HANDLER, and every branch below
                        // follows this rule.
                        if (handler == null || !handler.handleColumn(columnName, Cursor.FIELD_TYPE_BLOB, result, value)) {
                            value.put(columnName, result);
                        }
                        break;
                    }
                    case Cursor.FIELD_TYPE_FLOAT: {
                        // Read as double, so full precision is kept.
                        double result = cursor.getDouble(i);
                        if (handler == null || !handler.handleColumn(columnName, Cursor.FIELD_TYPE_FLOAT, result, value)) {
                            value.put(columnName, result);
                        }
                        break;
                    }
                    case Cursor.FIELD_TYPE_INTEGER: {
                        // Read as long, so values outside 32 bits, such as millisecond times, are
                        // kept intact.
                        long result = cursor.getLong(i);
                        if (handler == null || !handler.handleColumn(columnName, Cursor.FIELD_TYPE_INTEGER, result, value)) {
                            value.put(columnName, result);
                        }
                        break;
                    }
                    case Cursor.FIELD_TYPE_STRING: {
                        String result = cursor.getString(i);
                        if (handler == null || !handler.handleColumn(columnName, Cursor.FIELD_TYPE_STRING, result, value)) {
                            value.put(columnName, result);
                        }
                        break;
                    }
                    default:
                        // null not handle
                        break;
                }
            }
        }
        // The cursor is also closed when the query returned no rows.
        closeQuietly(cursor);
    }

    /**
     * Any exception from close is swallowed.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {

            }
        }
    }
}
