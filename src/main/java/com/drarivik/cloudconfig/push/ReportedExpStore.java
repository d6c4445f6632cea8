package com.drarivik.cloudconfig.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.cmshow.base.BaseApp;

/**
 * The exp_ids whose merge has been reported, kept across restarts (SharedPreferences of the app
 * context).
 */
public class ReportedExpStore {

    private static final String PREFS_NAME = "cloud_config_reported_exp";
    private static final ReportedExpStore INSTANCE = new ReportedExpStore();

    public static ReportedExpStore getInstance() {
        return INSTANCE;
    }

    private ReportedExpStore() {
    }

    private SharedPreferences prefs() {
        return BaseApp.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isReported(String expId, boolean defaultValue) {
        return prefs().getBoolean(expId, defaultValue);
    }

    public void setReported(String expId, boolean reported) {
        prefs().edit().putBoolean(expId, reported).apply();
    }

    public void remove(String expId) {
        prefs().edit().remove(expId).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
