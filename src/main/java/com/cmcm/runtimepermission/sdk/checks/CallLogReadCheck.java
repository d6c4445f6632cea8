/*
 * Probes call-log read access by querying id, number and type and passing the cursor to
 * cursorReader. A null cursor gives false, and exceptions from the query or read propagate out of
 * check().
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

/***
 * 读取通话记录
 */
class CallLogReadCheck implements PermissionProbe {
    private ContentResolver resolver;

    CallLogReadCheck(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        boolean result;
        String[] projection = {
                CallLog.Calls._ID,                           // 0
                CallLog.Calls.NUMBER,                            // 1
                CallLog.Calls.TYPE                        // 2
        };
        Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                cursorReader.read(cursor);
            } finally {
                cursor.close();
            }
            // Reached only when read returned normally; the result does not depend on how many
            // rows there were.
            result = true;
        } else {
            result = false;
        }
        return result;
    }


}
