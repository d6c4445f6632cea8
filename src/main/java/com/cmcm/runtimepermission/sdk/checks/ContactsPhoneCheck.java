/*
 * Probes contacts read access by querying id and number from the phone-number table and passing
 * the cursor to cursorReader.
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/***
 * 读取联系人
 */
class ContactsPhoneCheck implements PermissionProbe {
    private ContentResolver resolver;

    ContactsPhoneCheck(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean check() throws Throwable {
        boolean result;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,                           // 0
                ContactsContract.CommonDataKinds.Phone.NUMBER,                            // 1
        };
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                // Unlike the other query probes, an Exception from reading becomes false here;
                // Errors still propagate, and the query call itself sits outside this try.
                cursorReader.read(cursor);
                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                // Closed in every case once a cursor exists, including when read fails.
                cursor.close();
            }
        } else {
            result = false;
        }
        return result;
    }


}
