/*
 * Locates the cached config zip under a fixed name in the SDK directory and checks it against
 * expectedMd5. expectedMd5 is a shared static that RomConfigDownloader sets from each fetched
 * descriptor, so verification reflects the most recent fetch. Each helper catches its own
 * exceptions and reports false or null instead of throwing.
 */
package com.cmcm.permission.rom.download;

import android.content.Context;
import android.util.Log;

import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.common.utils.Md5Utils;

import java.io.File;

public class RomConfigFileUtils {

    private static final String LOG_TAG = "RomConfigFileUtils";

    /**
     * Mutable and written from the downloader's background thread; it holds whatever descriptor
     * was fetched last.
     */
    public static String expectedMd5 = "";
    public static final String ZIP_FILE_NAME = "cm_cn_permission.zip";

    /**
     * Compares ignoring case; an unreadable file or any hashing error gives false.
     */
    public static boolean verifyMd5(File file) {
        try {
            String md5 = Md5Utils.md5OfFile(file);
            Log.d(LOG_TAG, "md5:" + md5);
            return expectedMd5.equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getZipPath(Context context)
    {
        return DeviceUtil.getSdkDir() + File.separator + ZIP_FILE_NAME;
    }

    public static boolean zipExists(Context context)
    {
        boolean ret = false;
        try {
            String path = getZipPath(context);
            File file = new File(path);
            ret = file.exists();
        } catch (Throwable tr) {
            // treated as not existing
        }
        return ret;
    }

    /**
     * Has a side effect: an existing file whose MD5 does not match is deleted. True only for an
     * existing, matching file.
     */
    public static boolean isValidZip(Context context) {
        boolean ret = false;
        try {
            String path = getZipPath(context);

            Log.d(LOG_TAG,"path:"+path);

            File file = new File(path);

            if (file.exists()) {
                Log.d(LOG_TAG,"zip exist");
                if (verifyMd5(file)) {
                    ret = true;
                    Log.d(LOG_TAG,"md5 is match...");
                } else {
                    Log.d(LOG_TAG,"md5 is not match...");
                    file.delete();
                }
            } else {
                Log.d(LOG_TAG,"jar is not exist...");
            }

        } catch (Exception e) {
            Log.d(LOG_TAG, "is exist error:" + Log.getStackTraceString(e));
        }

        return ret;
    }

    /**
     * Builds the File without checking that it exists; null only if building the path throws.
     */
    public static File getZipFile(Context context) {
        File file = null;
        try {
            String path = getZipPath(context);
            file = new File(path);
        } catch (Exception e) {
            Log.d(LOG_TAG, "get download file error:" + Log.getStackTraceString(e));
        }

        return file;
    }
}
