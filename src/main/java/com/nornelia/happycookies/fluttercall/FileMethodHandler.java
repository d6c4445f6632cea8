/*
 * Copies an image into the shared gallery folder, registers it with MediaStore and asks the media
 * scanner to index it, so it shows up in the device album. saveAlbum is the only entry point and
 * reports success as a boolean.
 */
package com.nornelia.happycookies.fluttercall;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.cmcm.cmshow.base.BaseApp;
import com.cmcm.common.utils.FileUtils;
import com.cmcm.permission.sdk.util.Logger;

import java.io.File;

public class FileMethodHandler implements NativeCallTarget {

    public boolean saveAlbum(String filePath) {
        Logger.debug("FileMethod", "---- save to album = " + filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File dst = new File(filePath);
        // The target folder falls back from DCIM/Camera to DCIM to Pictures; if none exists, dst
        // keeps the original path and the file is registered where it is.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
        if (!folder.exists()) {
            folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        }
        if (!folder.exists()) {
            folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        }
        if (folder.exists()) {
            dst = new File(folder, dst.getName());
        }
        // A file with the same name already in the target folder is not overwritten; that existing
        // file is registered as is.
        if (!dst.exists()) {
            boolean result = FileUtils.copyFile(new File(filePath), dst);
            if (!result) {
                // 复制文件失败
                return false;
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, dst.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, dst.getName());
        // The bucket label is fixed to Camera even when DCIM or Pictures was picked.
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
        // MediaStore expects seconds, hence the division of the millisecond clock.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        BaseApp.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // The media scanner only accepts a file URI, on every API level; from API 24 read
        // permission is also granted to receivers.
        Uri uri = Uri.fromFile(dst);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (uri == null) {
            return false;
        }
        intent.setData(uri);
        BaseApp.getContext().sendBroadcast(intent);
        return true;
    }

}
