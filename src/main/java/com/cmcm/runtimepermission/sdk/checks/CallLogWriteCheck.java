/*
 * Probes call-log write access by inserting a dummy incoming-call row and reporting whether the
 * provider returned a positive id.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;

/***
 * 写通话记录
 */
class CallLogWriteCheck implements PermissionProbe {
    private ContentResolver resolver;

    CallLogWriteCheck(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        try {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
            values.put(CallLog.Calls.NUMBER, "1");
            values.put(CallLog.Calls.DATE, 20080808);
            values.put(CallLog.Calls.NEW, "0");
            Uri uri = resolver.insert(CallLog.Calls.CONTENT_URI, values);
            // A null uri from insert makes parseId throw; the finally block still runs before that
            // exception leaves check().
            return ContentUris.parseId(uri) > 0;
        } finally {
            // Runs after success or failure, deleting rows whose number is "1" so the probe row
            // does not remain.
            resolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{"1"});
        }
    }

}
