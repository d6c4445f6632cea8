/*
 * Holds the version, download url and md5 parsed from the descriptor JSON. parseFromJson uses the
 * opt accessors, so missing keys give 0 or empty strings. Malformed JSON throws before any field
 * is assigned, leaving the previous values (0 and nulls on a fresh object). Setters let the fields
 * be filled by hand.
 */
package com.cmcm.permission.rom.download;

import android.util.Log;

import org.json.JSONObject;

/**
 *
 * @Description try to parse json data from network to RomDownloadInfo
 */

public class RomDownloadInfo {
    private int version = 0;
    private String url = null;
    private String md5 = null;

    private final String logTag = "RomDownloadInfo";

    private void logInfo()
    {
        Log.d(logTag, "RomDownloadInfo; mVersion = " + version + "; mUrl = " + url + "; mMd5 = " + md5);
    }

    public void parseFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // A present but non-numeric value also yields 0, which never exceeds a stored version.
            version = jsonObject.optInt("version", 0);
            url     = jsonObject.optString("url", "");
            md5     = jsonObject.optString("md5", "");

            logInfo();
        } catch (Exception e) {
            Log.d(logTag, "parse json list error:" + Log.getStackTraceString(e));
        }
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }
}
