/*
 * Holds one process-wide configuration, chosen by type and loaded through SceneConfigLoader into a
 * ScanConfig. Callers first call obtain(type, platform), which builds a new instance when none
 * exists or the type differs, then load(), which asks the loader for the ScanConfig. Every getter
 * after that reads one field of that ScanConfig under its own name, and returns a fixed default
 * (mostly null) while nothing has been loaded. getInstance only hands back whatever obtain last
 * made.
 */
package com.cmcm.permission.sdk.modle;

import com.cmcm.permission.rule.SceneConfigLoader;
import com.cmcm.permission.sdk.modle.config.ScanConfig;

import java.util.Map;

public class PermissionConfig {
    private ScanConfig data;
    private SceneConfigLoader holder;
    private int type;
    /**
     * Becomes true on the first load that yields data; a later load returning null leaves it true
     * while data becomes null.
     */
    private boolean loaded = false;

    /**
     * Private so instances come only from obtain; the platform value goes to the loader and is not
     * kept here.
     */
    private PermissionConfig(int type, int platform) {
        holder = new SceneConfigLoader(type, platform);
        this.type = type;
    }

    /**
     * Replaces data with whatever the loader returns, including null, and reports the loaded flag
     * rather than the outcome of this call alone.
     */
    public boolean load() {
        data = holder.loadConfig();
        if (data != null) {
            loaded = true;
        }
        return loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }


    public int getType() {
        return type;
    }

    private static PermissionConfig instance;

    /**
     * Returns null until obtain has run; it never creates an instance itself.
     */
    public static PermissionConfig getInstance() {
        if (instance == null) {

            return null;
        }
        return instance;
    }

    /**
     * Only the type decides reuse: obtain(2, 5) after obtain(2, 3) returns the existing instance,
     * still built with platform 3, while obtain(4, 3) discards it and its loaded data.
     */
    public static PermissionConfig obtain(int type, int platform) {
        if (instance == null || type != instance.getType()) {
            instance = new PermissionConfig(type, platform);
        }
        return instance;
    }

    public String getPackageName() {
        if (data == null) {
            return null;
        }
        return data.getLongName();
    }

    public String getClassName() {
        if (data == null) {
            return null;
        }
        return data.getHintText();
    }

    public String getActionName() {
        if (data == null) {
            return null;
        }
        return data.getImageUrl();
    }

    public String getDataUri() {
        if (data == null) {
            return null;
        }
        return data.getFooterText();
    }

    public Map<String, String> getExtras() {
        if (data == null) {
            return null;
        }
        return data.getExtraParams();
    }

    public String getLocale() {
        if (data == null) {
            return null;
        }
        return data.getTitleText();
    }

    public String getSummary() {
        if (data == null) {
            return null;
        }
        return data.getEndPage();
    }

    public String getFlow() {
        if (data == null) {
            return null;
        }
        return data.getLinkUrl();
    }

    public String getStepName() {
        if (data == null) {
            return null;
        }
        return data.getBodyText();
    }

    public String getMarkerName() {
        if (data == null) {
            return null;
        }
        return data.getSummaryText();
    }

    public String getHint() {
        if (data == null) {
            return null;
        }
        return data.getVersionCode();
    }

    public String getBrand() {
        if (data == null) {
            return null;
        }
        return data.getColorHex();
    }

    public String getModel() {
        if (data == null) {
            return null;
        }
        return data.getIconUrl();
    }

    public String getDescription() {
        if (data == null) {
            return null;
        }
        return data.getShortName();
    }

    /**
     * Unlike most getters here, the int ones fall back to non-null defaults when nothing is
     * loaded: 0 here, 1 for getCheckType and getPriorityType.
     */
    public int getGuideType() {
        if (data == null) {
            return 0;
        }
        return data.getWaitSeconds();
    }

    public String getMode() {
        if (data == null) {
            return null;
        }
        return data.getAppName();
    }

    public String getPageName() {
        if (data == null) {
            return null;
        }
        return data.getButtonText();
    }

    public String getRomName() {
        if (data == null) {
            return null;
        }
        return data.getPathText();
    }

    /**
     * Returns an empty string rather than null when nothing is loaded, unlike the other String
     * getters.
     */
    public String getDefaultText() {
        if (data == null) {
            return "";
        }
        return data.getStartPage();
    }

    public int getCheckType() {
        if (data == null) {
            return 1;
        }
        return data.getTimeoutMs();
    }

    public String getRomVersion() {
        if (data == null) {
            return null;
        }
        return data.getKeyword();
    }

    public String getIconUrl() {
        if (data == null) {
            return null;
        }
        return data.getTagText();
    }

    public int getPriorityType() {
        if (data == null) {
            return 1;
        }
        return data.getRetryCount();
    }

    /**
     * The Map and array getters return whatever the ScanConfig returns, or null before a
     * successful load.
     */
    public Map<Integer, String> getTitleMap() {
        if (data == null) {
            return null;
        }
        return data.getStepHints();
    }

    public Map<Integer, String> getStringMap() {
        if (data == null) {
            return null;
        }
        return data.getStepTitles();
    }

    public Map<Integer, String> getGuideTextMap() {
        if (data == null) {
            return null;
        }
        return data.getStepDescs();
    }

    public Map<Integer, String> getTextMap() {
        if (data == null) {
            return null;
        }
        return data.getStepNotes();
    }

    public Map<Integer, String> getActionMap() {
        if (data == null) {
            return null;
        }
        return data.getStepLabels();
    }

    public String getAnimationName() {
        if (data == null) {
            return null;
        }
        return data.getMessageText();
    }

    public int[] getStepIds() {
        if (data == null) {
            return  null;
        }
        return data.getResIds();
    }

}
