package com.cmcm.permission.sdk.modle.rulebean.download;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.cache.PermissionPrefs;
import com.cmcm.permission.rom.RomInfoManager;
import com.cmcm.permission.sdk.modle.PermissionRuleManager;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.SystemUtil;
import com.cmcm.permission.sdk.util.preference.PreferenceHelper;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RuleJsonDownloader {
    private static final String RULE_FILE_NAME = "permission_open_rule.json";

    /**
     * Used as both the connect and the read timeout of the rule POST, so either phase fails after
     * 3 seconds.
     */
    private static final int TIMEOUT_MS = 3 * 1000;

    /**
     * Preference key holding the epoch milliseconds of the last successful rule download;
     * checkAndDownload reads it and reportAccess rewrites it.
     */
    private final String lastDownloadTimesKey = "key_last_download_times";

    /**
     * One hour in milliseconds. Example: last download at T and a call at T + 1 800 000 gives a
     * gap below 3 600 000, so the call is rejected; a call at T + 3 600 000 proceeds.
     */
    final long downloadIntervalMs = 3600000L;


    /**
     * Codes handed to reportStatus for a skipped (1) and a completed (2) download; reportStatus
     * only logs the message text.
     */
    final int rejectCode = 1;
    final int accessCode = 2;

    public RuleJsonDownloader() {

    }


    /**
     * @param content response string
     * @return data string
     */
    private String extractRuleData(String content) {
        // An empty string comes back when ret is not 1, "data" is missing, or the response or its
        // data cannot be parsed. downloadRules treats empty as nothing to save.
        String dataContent = "";

        try {
            JSONObject response = new JSONObject(content);
            int retCode = -1;
            // A reply without "ret" gets -1, so it is handled like any other non-1 reply and
            // yields an empty string.
            retCode = response.has("ret") ? response.getInt("ret") : -1;

            if (retCode == 1) {
                if (!response.has("data")) {
                    return dataContent;
                }

                String data = response.getString("data");

                // Only data that parses as a JSON object is returned, so a broken reply never
                // replaces the rule file.
                JSONObject jo = new JSONObject(data);
                dataContent = data;
                if (jo.has("version")) {
                    int ver = jo.getInt("version");

                    PermissionPrefs.getInstance(ContextHolder.getInstance().getContext()).setInt("version", ver);
                }
            }

        } catch (Exception e) {
            // If "version" is present but not an int, the exception comes after dataContent was
            // set, so the data is still returned; failures before that point return empty.
            e.printStackTrace();
        }

        return dataContent;
    }


    /**
     * Called only after a successful download. It stamps the current time as the last download,
     * which starts the next one-hour wait, and logs the previous time.
     */
    private void reportAccess() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) return;

        String permissionProcessName = SystemUtil.getCurrentProcessName();
        // Read before the overwrite below so the report carries the prior download time, which is
        // 0 on the first download.
        long lastDownloadTimes = PreferenceHelper.getInstance(context).getLong(lastDownloadTimesKey, 0L);

        // update --last download time
        PreferenceHelper.getInstance(context).putLong(lastDownloadTimesKey, System.currentTimeMillis());


        reportStatus("access - " + permissionProcessName,
                lastDownloadTimes,
                accessCode);

        Logger.debug("RuleJsonDownloader", "--- rule download --- " + lastDownloadTimes);
    }


    private void downloadRules() {
        // Request body built by string concatenation, for example {"rom_id": "<adapt id>", "ver":
        // "0"} when no version has been stored yet.
        String jsonParam = "{\"rom_id\": \"" + RomInfoManager.getInstance(ContextHolder.getInstance().getContext()).getAdaptId(true) + "\", \"ver\": \"" + PermissionPrefs.getInstance(ContextHolder.getInstance().getContext()).getInt("version", 0) + "\"}";

        // get url
        CMPermissionConfig cmPermissionConfig = CMPermissionSDK.getInstance().getConfig();
        // Without SDK config there is no URL, so nothing is requested and the last-download time
        // stays unchanged.
        if (cmPermissionConfig == null) {
            return;
        }
        String requestUrl = cmPermissionConfig.getRuleUrl();
        String dataContent = null;

        String response = postRequest(requestUrl, jsonParam, null, TIMEOUT_MS);
        // postRequest returns an empty string on any failure, so network and HTTP errors end the
        // attempt here.
        if (response == null || response.equals("")) {
            return;
        }

        try {
            // Escapes are decoded on the whole reply before JSON parsing, so the saved rule text
            // holds the literal characters.
            response = decodeUnicode(response);
            dataContent = extractRuleData(response);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Empty means no ret 1, no "data", or unparsable data; such replies neither stamp the time
        // nor touch the file.
        if (dataContent != null && !dataContent.isEmpty()) {

            // The time is stamped before the file is written, so the next hour of calls is
            // rejected even if the write then fails.
            reportAccess();
            saveRuleFile(dataContent);

            Logger.debug("CMShow", "-----permission config download ---- \n"
                    + dataContent);
        }


    }

    /**
     * Returns at once and the download runs asynchronously, so the caller learns nothing of its
     * result. Without a context nothing happens.
     */
    public void checkAndDownload() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) return;
        long lastDownloadTimes = PreferenceHelper.getInstance(context).getLong(lastDownloadTimesKey, 0L);

        String permissionProcessName = SystemUtil.getCurrentProcessName();

        // With the default stored value 0 the gap is the whole current epoch time, so the first
        // call always proceeds.
        if (System.currentTimeMillis() - lastDownloadTimes < downloadIntervalMs) {
            Logger.debug("RuleJsonDownloader", "--- rule download time limit --- " + lastDownloadTimes);

            reportStatus("reject - " + permissionProcessName,
                    lastDownloadTimes,
                    rejectCode);

            return;
        }


        // The network work runs off the calling thread; the new instance shares no fields with
        // this one, only the preferences.
        new Thread() {
            @Override
            public void run() {
                super.run();
                new RuleJsonDownloader().downloadRules();
            }
        }.start();


    }


    /**
     * FileOutputStream truncates any existing file, so the new rules fully replace the old ones.
     * Errors are printed, not rethrown, and the stream is closed in every case.
     */
    private void saveRuleFile(String ruleContent) {
        File ruleFile = getRuleFile();
        if (ruleFile == null) return;


        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(ruleFile);
            // getBytes encodes with the platform default charset.
            writer.write(ruleContent.getBytes());

            writer.flush();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Only logs the message text; the time and code arguments do not affect anything here.
     */
    private void reportStatus(String context, long time, int accessCode) {
        Logger.debug("RuleJsonDownloader", "report = " + context);
    }

    /**
     * Returns the concatenated body, or "" when the URL is malformed, the connection fails or the
     * server answers with an error status, since getInputStream then throws. readLine drops line
     * breaks, so a multi-line reply is joined without them. A null proxy means a direct
     * connection.
     */
    private String postRequest(String url, String param, Proxy proxy, int timeOut) {
        String response = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            HttpURLConnection con;
            if (proxy == null) {
                con = (HttpURLConnection) realUrl.openConnection();
            } else {
                con = (HttpURLConnection) realUrl.openConnection(proxy);
            }
            // setDoOutput(true) must be set before getOutputStream can be used to send the body.
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setReadTimeout(timeOut);
            con.setConnectTimeout(timeOut);

            con.setRequestMethod("POST");


            // write the request body
            out = new PrintWriter(con.getOutputStream());
            out.print(param);

            out.flush();

            // get response
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                response += line;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }





    private String decodeUnicode(String str) {
        // Group 1 is the whole escape, group 2 its four hex digits.
        Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher m = p.matcher(str);
        int start = 0;
        while (m.find(start)) {
            start = m.end();
            String group = m.group(2);
            int iData = Integer.parseInt(group, 16);
            char cData = (char) iData;
            String targetStr = m.group(1);
            str = str.replace(targetStr, "" + cData);
        }

        return str;

    }

    /**
     * GET variant: params are appended after "&", so url must already carry a query string.
     * Returns the body with "\n" after each line only for HTTP 200, and null for other statuses or
     * on any exception.
     */
    private String httpGet(String url, String params, Proxy proxy, int timeOut) {
        HttpURLConnection conn = null;
        BufferedReader responseReader = null;
        try {
            URL requestUrl;
            if (TextUtils.isEmpty(params)) {
                requestUrl = new URL(url);
            } else {
                requestUrl = new URL(url + "&" + params);
            }

            if (proxy == null) {
                conn = (HttpURLConnection) requestUrl.openConnection();
            } else {
                conn = (HttpURLConnection) requestUrl.openConnection(proxy);
            }

            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(timeOut);
            conn.setConnectTimeout(timeOut);

            conn.setRequestMethod("GET");

            conn.connect();

            int responseCode = conn.getResponseCode();

            // 定义BufferedReader输入流来读取URL的响应
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                // Decodes as UTF-8 through a buffer of 10 * 1024 = 10 240 chars.
                responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 10 * 1024);
                // Reading ends at the end of the stream or at the first empty line, whichever
                // comes first.
                while (!TextUtils.isEmpty((readLine = responseReader.readLine()))) {
                    sb.append(readLine).append("\n");
                }

                return sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * A null path makes new File throw NullPointerException, which is caught and turned into null,
     * so saveRuleFile skips writing.
     */
    private File getRuleFile() {

        String ruleFile = PermissionRuleManager.getRuleFilePath();

        File file;
        try {
            file = new File(ruleFile);

        } catch (Exception e) {
            file = null;
        }

        return file;
    }
}
