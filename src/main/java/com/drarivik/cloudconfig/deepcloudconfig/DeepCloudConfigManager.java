package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.cmshow.base.preference.impl.SettingsFacade;
import com.drarivik.cloudconfig.push.PushConfigCache;
import com.drarivik.cloudconfig.push.PushHelper;
import com.nornelia.happycookies.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cloudconfig.sdk.core.info.CloudConfigInfoProvider;
import common.data.pref.store.PreferenceStore;

/**
 * The cloud-config SDK. It pulls the config from the config server (an HTTP GET whose query
 * describes the app and the device; the answer is the config, a JSON object with a "data" array),
 * keeps it in {@link PushConfigCache#getCacheFile} as one line and in {@link CloudConfigDataManager}.
 * <p>
 * The server's address is the setting {@link #KEY_SERVER_ADDRESS} in the SDK's SharedPreferences
 * {@link #SETTINGS_NAME}; its default, the address the app ships, is R.string.cloud_config_server,
 * which is empty: without an address every pull fails with {@link #CODE_NO_SERVER}.
 */
public class DeepCloudConfigManager {

    public static final String SETTINGS_NAME = "deep_cloud_config";
    public static final String KEY_SERVER_ADDRESS = "server_address";
    /** Set by a "pull" push line; cleared by the next successful pull. */
    public static final String KEY_FORCE_PULL = "can_force_pull_config_flag";

    public static final int CODE_NO_SERVER = 1;
    public static final int CODE_NETWORK = 2;
    public static final int CODE_TIMEOUT = 3;
    public static final int CODE_HTTP = 4;
    public static final int CODE_BAD_DATA = 5;
    public static final int CODE_SAVE = 6;

    private static final String TAG = "DeepCloudConfig";
    private static final int TIMEOUT_MILLIS = 10000;
    private static final DeepCloudConfigManager INSTANCE = new DeepCloudConfigManager();

    /** Pulls run one after another, off the caller's thread. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile Context context;
    private volatile CloudConfigInfoProvider infoProvider;

    public static DeepCloudConfigManager getInstance() {
        return INSTANCE;
    }

    private DeepCloudConfigManager() {
    }

    /**
     * Loads the config of the last pull, applies the cached push data, then pulls; the pull's
     * outcome goes to callback. What the three flags select is not known from the callers (all
     * pass true); none of them changes what init does.
     */
    public void init(Context context, boolean flag1, boolean flag2, boolean flag3,
            CloudConfigInfoProvider provider, CloudConfigCallback callback) {
        this.context = context.getApplicationContext();
        this.infoProvider = provider;
        reparse();
        PushConfigCache.refreshCache(this.context);
        pull(callback);
    }

    /** Pulls again. Does nothing before init. */
    public void update() {
        pull(null);
    }

    /** Reloads the config file into memory. Does nothing before init. */
    public void reparse() {
        Context c = context;
        if (c != null) {
            CloudConfigDataManager.getInstance().load(PushConfigCache.getCacheFile(c));
        }
    }

    /** The config file changed (push data was merged into it): reload it. */
    public void refreshConfig() {
        reparse();
    }

    /** Pulls when a "pull" push line asked for it ({@link #KEY_FORCE_PULL}). */
    public void pullConfig() {
        // PreferenceStore keeps its values in SettingsFacade and has no getBoolean of its own.
        if (SettingsFacade.getInstance().getBoolean(KEY_FORCE_PULL, false)) {
            pull(null);
        }
    }

    /**
     * The app and device description from the provider given to init, by the names the pull
     * sends; empty before init.
     */
    public Map<String, String> getDeviceInfo() {
        CloudConfigInfoProvider p = infoProvider;
        if (p == null) {
            return Collections.emptyMap();
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("product_name", p.getProductName());
        info.put("package_name", p.getPackageName());
        info.put("apk_version", p.getApkVersion());
        info.put("os", p.getOs());
        info.put("min_sdk_version", p.getMinSdkVersion());
        info.put("language", p.getLanguage());
        info.put("channel_id", p.getChannelId());
        info.put("real_channel_id", p.getRealChannelId());
        info.put("mcc", p.getMcc());
        info.put("mnc", p.getMnc());
        info.put("gaid", p.getGaid());
        info.put("extra_info", p.getExtraInfo());
        return info;
    }

    private void pull(final CloudConfigCallback callback) {
        final Context c = context;
        if (c == null) {
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(c);
                    PreferenceStore.getInstance().putBoolean(KEY_FORCE_PULL, false);
                    reparse();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (PullFailure e) {
                    Log.w(TAG, "pull failed: code " + e.code + ", " + e.getMessage());
                    if (callback != null) {
                        callback.onFailure(e.code, e.getMessage());
                    }
                }
            }
        });
    }

    private void download(Context c) throws PullFailure {
        String server = c.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_ADDRESS, c.getString(R.string.cloud_config_server));
        if (TextUtils.isEmpty(server)) {
            throw new PullFailure(CODE_NO_SERVER, "no server address");
        }
        Uri.Builder url = Uri.parse(server).buildUpon();
        for (Map.Entry<String, String> entry : getDeviceInfo().entrySet()) {
            url.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        HttpURLConnection connection = null;
        JSONObject config;
        try {
            connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new PullFailure(CODE_HTTP, "http " + status);
            }
            config = new JSONObject(readAll(connection.getInputStream()));
        } catch (SocketTimeoutException e) {
            throw new PullFailure(CODE_TIMEOUT, "timeout");
        } catch (IOException e) {
            throw new PullFailure(CODE_NETWORK, e.toString());
        } catch (JSONException e) {
            throw new PullFailure(CODE_BAD_DATA, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (config.optJSONArray("data") == null) {
            throw new PullFailure(CODE_BAD_DATA, "no data in the config");
        }
        File file = PushConfigCache.getCacheFile(c);
        if (!PushHelper.writeToFile(file, config.toString(), false)) {
            throw new PullFailure(CODE_SAVE, "cannot save " + file);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static final class PullFailure extends Exception {
        final int code;

        PullFailure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
