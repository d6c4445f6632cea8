/*
 * Runs one update of the ROM config package and then, whatever happened, starts the rule JSON
 * update. start() sets the context and stored cloud version; it must run first, since every other
 * method reads the context field. When the network is up, an AsyncTask fetches the descriptor off
 * the main thread, publishes its md5 to RomConfigFileUtils.expectedMd5, and downloads only a newer
 * version. A verified zip is recorded, extracted into the SDK directory and deleted. The rule
 * update is triggered right away when no download starts, or from onPostExecute after the
 * background work.
 */
package com.cmcm.permission.rom.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.common.utils.FileUtils;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.cache.PermissionPrefs;
import com.cmcm.permission.sdk.modle.rulebean.download.RuleJsonDownloader;
import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.NetworkUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class RomConfigDownloader {
    private final String logTag = "RomConfigDownLoader";

    private Context context = null;

    /**
     * Loaded from prefs in start() and overwritten on the background thread after a successful
     * download.
     */
    private int currentVersion = 0;

    private void onProgress(int currentCount,int totalCount)
    {
    }

    /**
     * Both branches end in triggerRuleUpdate; on the download branch it is deferred until the task
     * finishes, so rules update after extraction.
     */
    private void startDownloadIfNeeded()
    {
        if(canStartDownload(context))
        {
            downloadConfig();
        }else{
            Log.d(logTag, "!isCanStartDownloadZipFile");
            triggerRuleUpdate();
        }
    }

    private void downloadConfig() {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    RomDownloadInfo downloadInfo = RomConfigDownloadUtils.fetchRomConfig(context);
                    if (downloadInfo == null){
                        return false;
                    }
                    // Set before the url checks, so later MD5 checks use this descriptor's hash
                    // even when no download follows.
                    RomConfigFileUtils.expectedMd5 = downloadInfo.getMd5();

                    if (TextUtils.isEmpty(downloadInfo.getUrl())) {
                        Log.d(logTag, "dowanload url is empty...");
                        return false;
                    }

                    // The prefix test admits both http and https addresses.
                    if (downloadInfo.getUrl().startsWith("http")) {
                        // The remote version must be strictly greater: stored 3 with remote 3 is
                        // skipped, remote 4 downloads.
                        if (downloadInfo.getVersion() > PermissionPrefs.getInstance(context)
                                .getCloudVersion()) {
                            boolean ret = RomConfigDownloadUtils.downloadZipFile(context, downloadInfo.getUrl(), downloadInfo
                                    .getMd5(), downloadInfo.getVersion());

                            Log.d(logTag, "download status:" + ret);

                            if (ret) {
                                // The version is saved before extraction, so a later start skips
                                // this version.
                                PermissionPrefs.getInstance(context).setCloudVersion(downloadInfo.getVersion());
                                currentVersion = downloadInfo.getVersion();
                                unzipFiles(context);
                            }

                            return ret;
                        } else {
                            Log.d(logTag, "version is old");
                        }
                    } else {
                        Log.d(logTag, "dowanload url is not begin with http...");
                    }

                    return false;
                } catch (Exception e) {
                    Log.d(logTag, "parse model info error:" + Log.getStackTraceString(e));

                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                Logger.debug(logTag, "parse model info result" + result);
                // Runs on the main thread for true and false alike.
                triggerRuleUpdate();
            }
        }.execute();

    }

    private void triggerRuleUpdate() {
        RuleJsonDownloader ruleJsonDownloader = new RuleJsonDownloader();
        ruleJsonDownloader.checkAndDownload();
    }

    private void unzipFiles(Context context) {
        Log.d(logTag,"unzipFiles source="+RomConfigFileUtils.getZipPath(context));

        // Extracts into the same SDK directory that holds the zip, given with a trailing
        // separator.
        FileUtils.unZipFiles(RomConfigFileUtils.getZipPath(context),
                DeviceUtil.getSdkDir() + File.separator);

        File zipFile = RomConfigFileUtils.getZipFile(context);
        if (zipFile != null) {
            // Deleting the archive afterwards means zipExists and isValidZip report false until
            // the next download.
            zipFile.delete();
        }
    }

    public void start() {
        context = ContextHolder.getInstance().getContext();
        currentVersion = PermissionPrefs.getInstance(context).getCloudVersion();

        startDownloadIfNeeded();
    }


    /**
     * The parameter and the context field are the same object when called from
     * startDownloadIfNeeded.
     */
    private boolean canStartDownload(Context context) {
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            Log.d(logTag, "no network...");
            return false;
        }

        long oldTime = PermissionPrefs.getInstance(context).getLong(
                "cm_cn_permission_getconfig_time", 0);
        long nowTime = System.currentTimeMillis();
        long timeInterval = nowTime - oldTime;
        Log.d(logTag, "get zipfile timeinterval:" + timeInterval);

        // Within a day this only logs; it does not stop the download.
        if (timeInterval <= TimeUnit.DAYS.toMillis(1)) {
            Log.d(logTag, "one day is arrive...");
        }

        // The timestamp is stamped on every connected call, before any download has started or
        // succeeded.
        PermissionPrefs.getInstance(context).setLong(
                "cm_cn_permission_getconfig_time",
                System.currentTimeMillis());
        return true;
    }

}
