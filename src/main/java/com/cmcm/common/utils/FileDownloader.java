package com.cmcm.common.utils;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {
    /**
     * Callbacks run on a TaskExecutor worker thread, not the main thread.
     */
    public interface DownloadCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * True only when Content-Length parses to a nonzero value equal to the local file size, e.g.
     * "1024" and a 1024-byte file. A missing file has length 0 and never matches. An unparsable
     * header counts as 0.
     */
    private static boolean isAlreadyDownloaded(OkHttpClient okHttpClient,
            String url, File file) throws IOException {
        Call call = okHttpClient.newCall(new Request.Builder().url(url).head().build());
        if (call == null) {
            return false;
        }
        Response response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            return false;
        }

        String contentLength = response.header("Content-Length");
        if (TextUtils.isEmpty(contentLength)) {
            return false;
        }

        long remoteFileSize = 0L;
        try {
            remoteFileSize = Long.parseLong(contentLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteFileSize != 0 && remoteFileSize == file.length();
    }

    /**
     * Returns true once the task is queued, not when the download succeeds. If TaskExecutor was
     * shut down, no callback ever fires.
     */
    public static boolean downloadFile(final String url, final String path, final DownloadCallback callback) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return false;
        }
        final File file = new File(path);
        final OkHttpClient client = new OkHttpClient();

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAlreadyDownloaded(client, url, file)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        return;
                    }

                    downloadToFile(client, url, path, callback);
                } catch (Exception e) {
                    // Any exception from the size check or the transfer is reported as onFailure.
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });

        return true;
    }

    private static void downloadToFile(OkHttpClient okHttpClient,
            String url, String filePath,
            DownloadCallback callback) throws Exception {
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        if (response == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        if (!response.isSuccessful()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        ResponseBody body = response.body();
        if (body == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        InputStream inputStream = body.byteStream();
        byte[] buf = new byte[8192];
        // Overwrites filePath from its start.
        FileOutputStream fileOutputStream = new FileOutputStream(filePath);
        try {
            int size = 0;
            while ((size = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, size);
                fileOutputStream.flush();
            }
        } finally {
            fileOutputStream.close();
            body.close();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
