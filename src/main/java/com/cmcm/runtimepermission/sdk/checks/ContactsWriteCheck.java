/*
 * Probes contacts write access by issuing an update to the contacts provider, aimed at the
 * lowest-id contact when one can be read. check() returns true whenever the update call completes,
 * so any failure has to surface as an exception thrown out of check().
 */
package com.cmcm.runtimepermission.sdk.checks;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/***
 * 写联系人，即做更新检查
 */
class ContactsWriteCheck implements PermissionProbe {
    private ContentResolver resolver;

    ContactsWriteCheck(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public boolean check() throws Throwable {
        touchContacts();
        return true;
    }

    private void touchContacts() {
        long lastUpdateTimestamp = System.currentTimeMillis();

        long contactId = readFirstContactId();
        ContentValues values = new ContentValues();
        // readFirstContactId gives -1 when no row or id was read, so the update then goes to the
        // whole contacts uri with no selection.
        if (contactId <= 0) {
            resolver.update(ContactsContract.Contacts.CONTENT_URI, values, null, null);
        } else {
            // Targets one contact through both the appended id and an _id selection.
            resolver.update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), values, "_id=?", new String[]{String.valueOf(contactId)});
        }
    }

    private long readFirstContactId() {
        long contactId = -1;
        Cursor cursor = null;
        // Any query or column error is swallowed and leaves contactId at -1.
        try {
            // The sort order carries LIMIT 1, so at most one row, the lowest _id, is read.
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "_id ASC LIMIT 1");
            while (cursor != null && cursor.moveToNext()) {
                contactId = cursor.getInt(cursor.getColumnIndex("_id"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("contact_last_updated_timestamp"));
                String name = cursor.getString(cursor.getColumnIndex("display_name"));
                String ringtoneUri = cursor.getString(cursor.getColumnIndex("custom_ringtone"));
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return contactId;
    }

    @Deprecated
    private boolean insertRawContactProbe() {
        ContentValues values = new ContentValues();
        Uri uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
        resolver.delete(uri, null, null);
        long id = ContentUris.parseId(uri);
        return id > 0;
    }
}
