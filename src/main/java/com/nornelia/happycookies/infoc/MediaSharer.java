package com.nornelia.happycookies.infoc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.cmcm.cmshow.base.log.Logger;
import com.nornelia.happycookies.BuildConfig;

import java.io.File;
import java.util.Locale;

/**
 * Shares a local image or video file through the system share sheet.
 */
public class MediaSharer {
    private static final String TAG = "MediaSharer";

    /**
     * Starts a chooser titled name for an ACTION_SEND of the file at path. Returns false when the
     * context is gone (the handler was released), the file is missing or no chooser could start.
     */
    public static boolean shareMedia(Context context, String path, String name) {
        if (context == null || TextUtils.isEmpty(path)) {
            Logger.warn(TAG, "shareMedia: no context or path");
            return false;
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        if (!file.isFile()) {
            Logger.warn(TAG, "shareMedia: no file " + path);
            return false;
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, BuildConfig.FILE_PROVIDER_AUTHORITY, file);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "shareMedia: file outside the shared paths: " + path);
            return false;
        }
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.setType(mimeType(file));

        Intent chooser = Intent.createChooser(send, name);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "shareMedia: " + e);
            return false;
        }
    }

    // The MIME type of the file extension (image/png, video/mp4, ...); any type when unknown.
    private static String mimeType(File file) {
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return TextUtils.isEmpty(type) ? "*/*" : type;
    }
}
