/*
 * Probes SMS read access by querying id, address, person and body and passing the cursor to
 * cursorReader. A null cursor gives false, and exceptions propagate out of check().
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony.Sms;

/***
 * 读取短信
 */
class SmsCheck implements PermissionProbe {
    private ContentResolver resolver;

    SmsCheck(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        boolean result;
        String[] projection = {
                Sms._ID,                // 0
                Sms.ADDRESS,            // 1
                Sms.PERSON,             // 2
                Sms.BODY                // 3
        };
        Cursor cursor = resolver.query(Sms.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                cursorReader.read(cursor);
            } finally {
                // Closed in finally so a throwing read still releases the cursor.
                cursor.close();
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
