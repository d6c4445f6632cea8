/*
 * Fetches a small JSON descriptor over HTTP GET and downloads the zip it points to, checking the
 * file's MD5. fetchRomConfig reads the address from the SDK config and always returns a
 * RomDownloadInfo; after a non-200 reply or any exception that object keeps its defaults (version
 * 0, null url and md5). downloadZipFile writes the body to the single path from
 * RomConfigFileUtils.getZipFile, overwriting whatever is there, and deletes the file again when
 * the checksum differs. Both methods close their stream and disconnect in finally blocks, so early
 * returns still release the connection.
 */
package com.cmcm.permission.rom.download;

import android.content.Context;
import android.util.Log;

import com.cmcm.common.utils.Md5Utils;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RomConfigDownloadUtils {

    private static final String logTag = "RomConfigDownloadUtils";
    /**
     * Used for the small descriptor request, both to connect and to read.
     */
    private static final int TIMEOUT_SHORT_MS = 5000;
    /**
     * Used for the zip download, which can take longer than the descriptor fetch.
     */
    private static final int TIMEOUT_LONG_MS = 10000;
    private static final int BUFFER_SIZE = 1024;

    // Fetches the ROM config descriptor (version, url, md5) from the configured ROM url
    public static RomDownloadInfo fetchRomConfig(Context context) {
        // Created before the try so every exit returns a non-null object; the caller relies on an
        // empty url to tell failure apart.
        RomDownloadInfo downloadInfo = new RomDownloadInfo();

        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            CMPermissionConfig config = CMPermissionSDK.getInstance()
                    .getConfig();
            // Any failure from here on, including a missing or malformed address, lands in the
            // catch below and the default info is returned.
            String urlPath = "";
            if (config != null) {
                urlPath = config.getRomUrl();
            }
            URL url = new URL(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_SHORT_MS);
            connection.setReadTimeout(TIMEOUT_SHORT_MS);

            int responseCode = connection.getResponseCode();
            // Returning here still runs the finally block, so the connection is disconnected.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return downloadInfo;
            }
            in = connection.getInputStream();

            // read input stream
            BufferedReader br = new BufferedReader(new InputStreamReader(in));

            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the joined text has no newlines; that is harmless for
            // JSON, where breaks are only whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            String formatJSON = sb.toString();

            Log.d(logTag, "formatJSON:" + formatJSON);

            // parseFromJson catches its own parse errors, so bad JSON leaves the defaults and
            // nothing is thrown here.
            downloadInfo.parseFromJson(formatJSON);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.d(logTag, "close stream error:" + Log
                        .getStackTraceString(e));
            }
        }

        return downloadInfo;
    }

    /**
     * Returns true only when the reply is 200, the whole body is written and its MD5 equals the
     * expected one ignoring case; for example "AB12" matches "ab12".
     */
    public static boolean downloadZipFile(Context context, String downloadUrl,
                                          String md5, int version) {
        Log.d(logTag, "download zipfile...");
        InputStream in = null;
        FileOutputStream outputStream = null;
        boolean result = false;
        HttpURLConnection conn = null;
        try {
            File zipFile = RomConfigFileUtils.getZipFile(context);
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(TIMEOUT_LONG_MS);
            conn.setConnectTimeout(TIMEOUT_LONG_MS);

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return false;
            }

            in = conn.getInputStream();

            // Opening the stream truncates any earlier zip at the same path before new bytes
            // arrive.
            outputStream = new FileOutputStream(zipFile);

            byte[] buffer = new byte[BUFFER_SIZE];
            int readcount = 0;
            while ((readcount = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readcount);
            }

            Log.d(logTag, "zip file download success...");
            String newsMd5 = Md5Utils.md5OfFile(zipFile);
            // A null expected md5 never matches, so the file is deleted and false returned.
            if (!newsMd5.equalsIgnoreCase(md5)) {
                Log.d(logTag, "zip file md5 is not match,newsMd5:" + newsMd5 + ",md5:" + md5);
                // Removing the mismatched file keeps a bad archive from being found at the shared
                // path later.
                zipFile.delete();
            } else {
                result = true;
            }
        } catch (Exception e) {
            Log.d(logTag, "download jar error:" + Log.getStackTraceString(e));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                Log.d(logTag, "close stream error:" + Log.getStackTraceString(e));
            }
        }
        return result;
    }
}
