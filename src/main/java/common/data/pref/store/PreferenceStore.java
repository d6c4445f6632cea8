package common.data.pref.store;

import com.cmcm.cmshow.base.preference.impl.SettingsFacade;

/**
 * App-wide key/value store, kept in the cross-process settings (SettingsFacade).
 */
public class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        return SettingsFacade.getInstance().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SettingsFacade.getInstance().setBoolean(key, value);
    }
}
