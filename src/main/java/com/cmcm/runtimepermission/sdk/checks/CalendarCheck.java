/*
 * Probes calendar read access by querying id and name from the calendar provider and handing the
 * cursor to cursorReader. A null cursor gives false. Exceptions from the query or the read are not
 * caught here and leave check().
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

/***
 * 日历
 */
class CalendarCheck implements PermissionProbe {
    private ContentResolver resolver;

    CalendarCheck(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        boolean result;
        String[] projection = {
                CalendarContract.Calendars._ID,                           // 0
                CalendarContract.Calendars.NAME,                         // 1
        };
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                cursorReader.read(cursor);
            } finally {
                // Closed in finally so the cursor is released even when reading throws.
                cursor.close();
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
