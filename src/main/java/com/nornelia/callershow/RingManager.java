/*
 * Reads and changes ringtones through Android content providers, RingtoneManager and
 * Settings.System. The current default ringtone is resolved through RingtoneManager and turned
 * into a CallShowRingEntity, either by parsing a file URI or by querying MediaStore. Setting a
 * ringtone by path removes MediaStore rows for that file and inserts a fresh one. It then writes
 * brand-specific secondary ringtone keys, falling back to copying the file and updating the
 * provider row, and finally sets the default ringtone. Contact ringtones are set or cleared with
 * one ContactsContract batch, and every method is static, sharing only the PROJECTION array.
 */
package com.nornelia.callershow;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.nornelia.calltakeover.incallui.CallShowLog;
import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.cmshow.base.log.Logger;
import com.cmcm.common.bean.CallShowRingEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RingManager {
    private static final String TAG = "RingManager";
    /**
     * Column order matters: logRingtoneQuery reads these by index 0, 1 and 2 as title, path and
     * size.
     */
    private static String[] PROJECTION = new String[]{MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA,MediaStore.MediaColumns.SIZE};

    /**
     * Returns null for a null URI or a content query with no rows; every entity returned has its
     * url set to "default".
     */
    public static CallShowRingEntity getRingEntityFromUri(Uri uri){
        if (uri == null){
            return null;
        }
        CallShowRingEntity mRingEntity;
        mRingEntity = new CallShowRingEntity();
        if (uri.toString().contains("file://")){
            String uri_ring = uri.toString();
            int start_index = uri_ring.lastIndexOf("/");
            int end_index = uri_ring.lastIndexOf(".");
            if (end_index <= start_index) {
                end_index = uri_ring.length();
            }
            uri_ring = uri_ring.substring(start_index + 1, end_index);
            mRingEntity.setRing_name(uri_ring);
            String uri_ring_path = uri.getPath();
            mRingEntity.setRing_path(uri_ring_path);
            mRingEntity.setRing_url("default");
            return mRingEntity;
        }else {
            Context mContext= BaseApp.getContext();
            String[] projection1 = new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE };
            Cursor cursor = mContext.getContentResolver().query(uri, projection1,
                    null, null, null);
            // Only the first row is read; the cursor is closed on both the found and the not-found
            // paths.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                String ring_name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                String ring_path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                mRingEntity.setRing_path(ring_path);
                mRingEntity.setRing_name(ring_name);
                mRingEntity.setRing_url("default");
                ContentUtils.closeQuietly(cursor);
                return mRingEntity;
            }else {
                ContentUtils.closeQuietly(cursor);
                return null;
            }
        }
    }
    /**
     * 获取当前默认的来电铃声uri
     */
    public static Uri getDefaultRingtoneUri() {
        Context mContext = BaseApp.getContext();
        return RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Two-step lookup: the upper-cased brand picks a keyId, and the keyId picks the settings key.
     * Ids 0 and 1 give "ringtone_sim2", ids 2 to 4 give "ringtone2", and other brands get an empty
     * string. getSimRingtoneUri treats that empty string as no key, so setRingSim2ByCp does
     * nothing on those brands.
     */
    private static String getSimRingtoneKey() {
        int keyId;

        // Upper-casing makes the brand match case-insensitive.
        String brand = Build.BRAND.toUpperCase();
        switch (brand) {
            case "HUAWEI":
                keyId = 2;
                break;
            case "HONOR":
                keyId = 3;
                break;
            case "VIVO":
                keyId = 1;
                break;
            case "OPPO":
                keyId = 0;
                break;
            case "TCT":
                keyId = 4;
                break;
            default:
                keyId = -1;
                break;
        }
        switch (keyId){
            case 0:
            case 1:
                return "ringtone_sim2";
            case 2:
            case 3:
            case 4:
                return "ringtone2";
        }
        return "";
    }

    /**
     * Returns before any query when logging is disabled; otherwise it logs the title, path and
     * size of each row found for the URI.
     */
    private static void logRingtoneQuery(Context context, Uri uri, String tag) {
        if (!Logger.enabled) {
            return;
        }
        if (context != null && uri != null) {
            Cursor c = context.getContentResolver().query(uri, RingManager.PROJECTION, null, null, null);
            while ((c != null) && c.moveToNext()) {
                String title = c.getString(0);
                String data = c.getString(1);
                long size = c.getLong(2);
                Logger.debug("TAGA", "RingManager#queryMLog " + tag + " ~:uri:" + uri + ",title1:" + title + ",data1:" + data + ",size1:" + size);
            }
            ContentUtils.closeQuietly(c);
        }
    }

    /**
     * Returns null when the brand has no key or the setting is unset or empty; otherwise it parses
     * the stored string as a URI.
     */
    private static Uri getSimRingtoneUri(Context context) {
        String simKey = getSimRingtoneKey();
        if (TextUtils.isEmpty(simKey)) {
            return null;
        }
        String simRingStr = Settings.System.getString(context.getContentResolver(),
                simKey);
        if (TextUtils.isEmpty(simRingStr)) {
            return null;
        }
        Uri simRingUri = Uri.parse(simRingStr);
        return simRingUri;
    }

    /**
     * 查询铃声数据，判断其路径是否与 ringPath 相同
     */
    private static boolean isRingtonePathMatch(Context context, Uri uri, String ringPath) {
        // False for null arguments, a null or empty cursor, or a first row whose DATA differs;
        // only the first row is compared.
        boolean is_match = false;
        if (context != null && uri != null && !TextUtils.isEmpty(ringPath)) {
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                is_match = ringPath.equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
            }
            ContentUtils.closeQuietly(cursor);
        }
        return is_match;
    }

    /**
     * Edits the row behind the secondary-SIM ringtone setting in place rather than changing the
     * setting itself. The row's current columns are captured first, and then title and, when
     * needed, path are updated. When the path changed and at least one row was updated, the
     * captured values are inserted back into the collection.
     */
    private static void setRingSim2ByCp(Context context, String ringPath, final String ringName) {
        if (context == null || TextUtils.isEmpty(ringPath)) {
            return;
        }
        Uri uri = getSimRingtoneUri(context);

        if (uri == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        // The snapshot must come before the update so that values still hold the row's pre-update
        // columns for the insert below; the handler returns true for _id, any key containing a
        // colon, artist_key and album_key.
        ContentUtils.queryIntoWithHandler(contentResolver, uri, values, new ContentUtils.ColumnHandler() {
            @Override
            public boolean handleColumn(String key, int type, Object value, ContentValues contentValues) {
                return "_id".equals(key) || key.contains(":") || key.equals("artist_key") || key.equals("album_key");
            }
        });
        ContentValues new_values = new ContentValues();
        new_values.put(MediaStore.MediaColumns.TITLE, ringName);
        // DATA is only rewritten when the row points at a different file; a matching path gets a
        // title-only update and no re-insert.
        boolean isMatch = isRingtonePathMatch(context, uri, ringPath);
        if (!isMatch) {
            new_values.put(MediaStore.MediaColumns.DATA, ringPath);
        }
        int u = contentResolver.update(uri, new_values, null, null);
        if (!isMatch && u >= 1) {
            String id = ContentUtils.getIdFromUri(uri);
            String uriStr = uri.toString();
            Uri clearUri = Uri.parse(uriStr.substring(0, uriStr.lastIndexOf("/" + id)));
            Uri newUri = context.getContentResolver().insert(clearUri, values);
            Logger.debug("TAGA", "RingManager#setRingSim2ByCP insert u:" + newUri);
        }

        Logger.debug("TAGA", "RingManager#setRingSim2ByCP update:" + u);
    }

    /**
     * 获取当前默认的来电铃声实体
     */
    public static CallShowRingEntity getCurrentRingEntity() {
        // Any exception from the MediaStore lookup is swallowed and yields null, the same result
        // as having no default ringtone.
        Uri uri = getDefaultRingtoneUri();
        try {
            CallShowRingEntity ringEntity = getRingEntityFromUri(uri);
            return ringEntity;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Registers the file at ringPath in MediaStore and makes it a ringtone. Order: delete matching
     * rows on the internal and external volumes, delete through the target URI, restore the file
     * if missing, insert a fresh row, write the brand settings, then apply the default. Returns
     * false on any exception, otherwise whether the insert produced a URI.
     */
    public static boolean setRingInSlot(Context context, int ringKind, String ringPath,String ringName) {
        File media = new File(ringPath);
        CallShowLog.log("CallShow", "-- set ring = " + new File(ringPath).exists());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, media.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "Audio");
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(media.getAbsolutePath());
        if (Build.BRAND.contains("samsung")) {
            uri = Uri.parse(uri.toString().replace("external", "internal"));
        }

        Logger.debug("TAGA", "setRing uri:" + uri);

        try {
            // Clearing every row with the same DATA path first keeps the insert below from leaving
            // several rows for one file.
            deleteMediaFiles(context, true, ringPath);
            deleteMediaFiles(context, false, ringPath);
            deleteMediaByUri(context, uri, ringPath);
            // The existence check comes after the deletes because removing MediaStore rows may
            // also remove the file; it is then copied back from CallShowFileManager's audio
            // source.
            if (!media.exists()) {
                CallShowFileManager.copyFileOrDir(CallShowFileManager.getAudioFile(media.getAbsolutePath()), media);
            }

            // 重新insert。。。。
            Uri newuri = context.getContentResolver().insert(uri, values);
            Logger.debug("TAGA", "setRing newuri:" + newuri);

            // Writes every column of the newly inserted row to standard output; a column that
            // cannot be read as a string is skipped after printing its stack trace.
            Cursor cursor = context.getContentResolver().query(newuri, null, null, null, null);
            while (cursor.moveToNext()) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    try {
                        builder.append(cursor.getColumnName(i) + " = " + cursor.getString(i) + ", ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.out.println(builder.toString());
            }
            ContentUtils.closeQuietly(cursor);
            setRingBySystem(context, newuri, media,ringName);

            CallShowLog.log("RingtoneManager", "--- media exits = " + media.exists());
            // Passes an empty path, so for a ringKind other than TYPE_RINGTONE the new URI is only
            // applied when the current default's last segment is also empty.
            return applyDefaultRingtone(context, ringKind, newuri, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a content URI for an existing regular file behind a file-scheme URI, and null for
     * any other scheme or a missing file. An existing row with the same DATA path is reused by its
     * _ID; otherwise a new row is inserted, which needs a non-empty title. The result is null if
     * no row exists and the title is empty, or if the insert throws.
     */
    private static Uri insertMediaIfFile(Context context, Uri uri, String title) {
        if (context == null || uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return null;
        }
        File file = new File(uri.getPath());
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String fileStr = file.getPath();
        Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(fileStr);
        Cursor cursor = resolver.query(baseUri, null, MediaStore.Audio.Media.DATA + "=?", new String[]{fileStr}, null);
        Uri newUri = null;
        // 此文件是否已经存在于Provider中
        if ((cursor != null) && (cursor.moveToFirst())) {
            long query_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            newUri = ContentUris.withAppendedId(baseUri, query_id);
            Logger.debug("TAGA", "RingManager#insertMediaIfFile path exists in Audio ContentProvider");
        }
        ContentUtils.closeQuietly(cursor);
        if ((newUri == null) && (!TextUtils.isEmpty(title))) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, fileStr);
            values.put(MediaStore.MediaColumns.TITLE, title);
            try {
                newUri = resolver.insert(baseUri, values);
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
            Logger.debug("TAGA", "RingManager#insertMediaIfFile insert success~uri:" + newUri);
        }
        return newUri;
    }

    /**
     * 通过内容解析器的delete接口来删除所有与此文件相关的路径的所有字段
     *
     * @param isInternal true 时查询 internal 卷，否则查询 external 卷
     */
    private static void deleteMediaFiles(Context context, boolean isInternal, String ringPath) {
        // Deletes every Files-table row on the chosen volume whose DATA equals ringPath, one row
        // at a time by _ID.
        String internalValue = isInternal ? "internal" : "external";

        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri(internalValue),
                null,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{ringPath},
                null);

        while (cursor.moveToNext()) {
            Logger.errorWithCaller("--- title = " + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
            Uri uri = MediaStore.Files.getContentUri(internalValue, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
            context.getContentResolver().delete(uri, null, null);
        }
        cursor.close();
    }

    private static int deleteMediaByUri(Context context, Uri uri, String ringPath) {
        // Returns the number of rows the provider reports deleted for this URI and path.
        int deletedRow = context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringPath});
        Logger.errorWithCaller(" --- uri = " + uri);
        return deletedRow;
    }

    /**
     * 将指定文件设为来电铃声
     */
	public static boolean setRingtoneByPath(Context context, String path, String ringName) {
        return setRingInSlot(context, RingtoneManager.TYPE_RINGTONE, path, ringName);
    }

    public static boolean setDefaultRingtone(Context ctx,int type,Uri uri){
        return RingManager.applyDefaultRingtone(ctx,type,uri,null);
    }

    /**
     * Always writes the TYPE_RINGTONE default, whatever ringType is, and returns true whenever
     * newUri is non-null. For TYPE_RINGTONE newUri is written. For other types the current default
     * is rewritten unchanged unless its last segment equals path. Example: current ".../media/17"
     * with path "17" applies newUri, while path null never matches and keeps the current URI.
     */
    private static boolean applyDefaultRingtone(Context context, int ringType, Uri newUri, String path) {
        Uri sim1 = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);
        if (newUri != null) {
            String lastPath = "";
            // With no current default, lastPath stays "" so only an empty path can match.
            if (sim1 != null) {
                lastPath = sim1.getLastPathSegment();
            }

            Uri setUri = newUri;
            // 非来电铃声类型且当前铃声不是指定路径时，保留原铃声
            if (ringType != RingtoneManager.TYPE_RINGTONE && !lastPath.equals(path)) {
                setUri = sim1;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, setUri);
        }
        return newUri != null;
    }

    /**
     * Tries the direct settings writes first. If they throw, it copies the ringtone to a local
     * file and rewrites the secondary ringtone's provider row to point at that copy. Failures in
     * the fallback are printed and dropped.
     */
    private static void setRingBySystem(Context context, Uri uri, File srcFile,String mName) {
        try {
            putSystemRingSettings(context, uri, srcFile.getAbsolutePath(),mName);
        } catch (Exception e) {
            Logger.debug("TAGA", "RingManager#setRingSIM2BySystem exception");
            try {
                String localTitle = copyRingToLocal(context, srcFile, mName);
                if (!TextUtils.isEmpty(localTitle)) {
                    setRingSim2ByCp(context, localTitle, mName);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Copies to a fixed file name, so each call replaces the previous copy. Returns the
     * destination path, or an empty string when the inputs are missing or the copy fails, which
     * the caller treats as no fallback.
     */
    private static String copyRingToLocal(Context context, File ringtone, String ringName) {
        if (context == null || ringtone == null || !ringtone.exists()) {
            return "";
        }

        final File dir = new File(CallShowFileManager.getRingtoneDir());
        if(!dir.exists()) {
            dir.mkdirs();
        }
        File desFile = new File(dir, "cur_ringtone");
        if (desFile.exists()) {
            desFile.delete();
        }
        String toPath = desFile.toString();
        if (CallShowFileManager.copyFileOrDir(ringtone, new File(toPath))) {
            return toPath;
        }
        Logger.debug("TAGA", "getFiledir:" + dir + ",uri:" + Uri.fromFile(dir));
        return "";
    }
    /**
     * 删除自定义铃声在MediaStore_中重复存在的数据即_ID 与新insert的不同
     * @param uri insert新数据后返回的uri
     */
    private static void deleteDuplicateRings(ContentResolver resolver, Uri uri, String path) {
        // Keeps only the row with the given id for this path. Example: rows 17 and 42 with path
        // "/sdcard/r.mp3" and inserted URI ending in 42 leave row 42 on both the internal and
        // external volumes.
        if(resolver == null || uri == null || TextUtils.isEmpty(path)){
            return;
        }

        String id = ContentUtils.getIdFromUri(uri);
        int internalDele = resolver.delete(MediaStore.Files.getContentUri("internal"), MediaStore.MediaColumns._ID + " !=? and " + MediaStore.MediaColumns.DATA + " =?", new String[]{String.valueOf(id), path});
        int externalDele = resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns._ID + " !=? and " + MediaStore.MediaColumns.DATA + " =?", new String[]{String.valueOf(id), path});

        Logger.debug("TAGA", "RingManager#deleDupData:" + internalDele + "," + externalDele);
    }

    /**
     * Writes the secondary ringtone URI under a brand-specific key. Keys 2 and 3 also store the
     * raw file path under "ringtone2_path". Any other brand gets "ringtone_2" plus a query-style
     * string, e.g. "?path=/sdcard/r.mp3&title=Song&is_drm=0&is_cached=1". A null uri throws, which
     * sends setRingBySystem to its fallback.
     */
    private static void putSystemRingSettings(Context context, Uri uri, String path,String mName) {
        String value;
        int keyId;
        // Same brand-to-keyId table as getSimRingtoneKey; the two must stay in step for the
        // fallback to find the row this method points to.
        String brand = Build.BRAND.toUpperCase();
        switch (brand) {
            case "HUAWEI":
                keyId = 2;
                break;
            case "HONOR":
                keyId = 3;
                break;
            case "VIVO":
                keyId = 1;
                break;
            case "OPPO":
                keyId = 0;
                break;
            case "TCT":
                keyId = 4;
                break;
            default:
                keyId = -1;
                break;
        }
        switch (keyId) {
            case 0:
            case 1:
                value = "ringtone_sim2";
                Settings.System.putString(context.getContentResolver(), value, uri.toString());
                break;
            case 2:
            case 3:
                value = "ringtone2";
                Settings.System.putString(context.getContentResolver(), value, uri.toString());

                value = "ringtone2_path";
                Settings.System.putString(context.getContentResolver(), value, path);
                break;
            case 4:
                value = "ringtone2";
                Settings.System.putString(context.getContentResolver(), value, uri.toString());
                break;
            default:

                value = "ringtone_2";
                Settings.System.putString(context.getContentResolver(), value, uri.toString());
                String s = "?path=" + path + "&title=" + mName + "&is_drm=0&is_cached=1";
                value = "ringtone_2" + "_CONSTANT_PATH";
                Settings.System.putString(context.getContentResolver(), value, s);

        }


    }

    public static boolean setContactsRingtoneByIds(Context context, File copyFile, String copyTitle, List<Long> idList) {
        // Non-positive ids are skipped. If every id is skipped, the empty list makes
        // setRingtoneForContacts return false.
        if (context == null || copyFile == null || idList == null || idList.size() == 0) {
            return false;
        }
        List<Uri> uriList = new ArrayList<>();
        for (long id : idList) {
            if (id <= 0) continue;
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            uriList.add(uri);
        }
        // Wrapping the file in a file URI lets setRingtoneForContacts register it in MediaStore
        // before assigning it.
        return setRingtoneForContacts(context, Uri.fromFile(copyFile), copyTitle, uriList);
    }

    /**
     * Returns false for invalid arguments, and otherwise true only if applyBatch throws neither
     * RemoteException nor OperationApplicationException; other runtime exceptions propagate to the
     * caller.
     */
    public static boolean setRingtoneForContacts(Context context, Uri sourceUri, String sourceTitle, List<Uri> uriList) {
        boolean success = false;
        if (context == null || sourceUri == null || (uriList == null) || (uriList.size() == 0)) {
            Logger.error("RingManager", "setRingtoneForContacts() args is not valid!!");
            return false;
        }

        // Falls back to the source URI itself when it is not a file, the file is missing, or
        // registration fails.
        Uri realUri = insertMediaIfFile(context, sourceUri, sourceTitle);
        if (realUri == null) {
            realUri = sourceUri;
        }

        // One CUSTOM_RINGTONE update per non-null contact URI, all sent in a single batch to the
        // contacts authority.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Uri uri : uriList) {
            if (uri == null) continue;
            ops.add(ContentProviderOperation
                    .newUpdate(uri)
                    .withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, realUri.toString())
                    .build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            success = true;
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            Logger.error("RingManager", "Have an Exception");
        }
        return success;
    }

    /**
     * Same batch pattern as setRingtoneForContacts, but it writes null to CUSTOM_RINGTONE.
     * Non-positive ids are skipped, and if all are skipped the empty op list is still submitted.
     */
    public static boolean clearContactsRingtone(Context ctx, List<Long> ids) {
        if (ctx == null || ids == null || ids.isEmpty()) {
            return false;
        }
        boolean success = false;
        List<Uri> uris = new ArrayList<>();
        for (long id : ids) {
            if (id <= 0) continue;
            Uri uri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, id);
            uris.add(uri);
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == null) continue;
            ops.add(ContentProviderOperation.newUpdate(uri).withValue(
                    ContactsContract.Contacts.CUSTOM_RINGTONE, null).build());
        }
        try {
            ctx.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            success = true;
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            Logger.error("RingManager", "Have an Exception");
        }
        return success;
    }

    public static CallShowRingEntity getSecondRingEntity(Context context){
        Context mContext= BaseApp.getContext();
        // Reads the TYPE_ALARM default rather than the ringtone; an unset alarm gives a null URI
        // and so a null entity.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mContext,
                RingtoneManager.TYPE_ALARM);
        return getRingEntityFromUri(uri);
    }
}
