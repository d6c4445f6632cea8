package com.cmcm.permission.accessibility.fix;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.rom.RomInfoManager;
import com.cmcm.permission.sdk.modle.AccessibilityInternalSetting;
import com.cmcm.permission.sdk.modle.PermissionConfig;
import com.cmcm.permission.sdk.modle.PermissionRuleManager;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.util.DeviceDetector;
import com.cmcm.permission.sdk.util.compat.VivoPermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One loaded permission rule: UI texts, intents, step maps and matching PermissionRuleBeans.
 * Copied fields stay null until a load succeeds.
 */
public class PermissionRuleSet {

    /**
     * These are static and shared by all instances; each successful loadRule overwrites them.
     */
    public static String lastRuleName = "";
    public static String lastRuleCode = "";
    public static String lastRuleVersion = "";

    public static final String[] SUPPORTED_MODELS = new String[]{
            "vivo Y66L",
            "vivo X21",
            "vivo X20Plus"
    };
    private String model;

    private String version;

    private int fixType = 1;

    private int delayMs = 1;

    /**
     * loadForType replaces this with the ROM adapt id before any rule is loaded.
     */
    private int ruleVersion = 902;

    private String romName;
    private String romVersion;
    private String manufacturer;
    private String title;
    private String description;
    private String hint;


    private String settingsAction;
    private String intentAction;
    private String intentExtra;

    private String fixTitle;
    private String fixHint;
    private String fixAction;

    private String pageName;
    private String pageClass;
    private String packageTarget;
    private String label;

    private Map<Integer, String> stepTexts;
    private Map<Integer, String> stepIcons;
    private Map<Integer, String> stepTitles;
    private Map<Integer, String> buttonIcons;
    private Map<Integer, String> buttonTexts;


    /**
     * Filled only by putExtraText; no load clears it.
     */
    private HashMap<Integer, String>
            extraTexts = new HashMap<Integer, String>();


    private void loadRuleVersion() {
        RomInfoManager romInfoManager = RomInfoManager.getInstance(ContextHolder
                .getInstance()
                .getContext());
        ruleVersion = romInfoManager.getAdaptId(false);
    }

    public void putExtraText(int extraId, String text) {
        extraTexts.put(extraId, text);
    }

    public String getPackageTarget() {
        return packageTarget;
    }

    public String getPageClass() {
        return pageClass;
    }

    public String getPageName() {
        return pageName;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public String getRomName() {
        return romName;
    }


    public AccessibilityInternalSetting getSetting() {
        return setting;
    }

    public int getFixType() {
        return fixType;
    }

    public int getDelayMs() {
        return delayMs;
    }

    public HashMap<Integer, String> getExtraTexts() {
        return extraTexts;
    }

    public String getIntentAction() {
        return intentAction;
    }

    public String getIntentExtra() {
        return intentExtra;
    }

    private AccessibilityInternalSetting setting = new AccessibilityInternalSetting();

    public String getSettingsAction() {
        return settingsAction;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }


    public String getSettingState() {
        return String.valueOf(setting.getStatus());
    }

    /**
     * Only step texts are counted; titles, icons and button maps may hold other keys.
     */
    public int getStepCount() {
        if (stepTexts == null) {
            return 0;
        }
        return stepTexts.size();
    }

    public int getRuleVersion() {
        return ruleVersion;
    }

    public String getVersion() {
        return version;
    }

    public String getModel() {
        return model;
    }

    public String getFixAction() {
        return fixAction;
    }

    public String getFixHint() {
        return fixHint;
    }

    public String getFixTitle() {
        return fixTitle;
    }

    public String getStepTitle(int key) {
        if (stepTitles == null) {
            return null;
        }
        return stepTitles.get(key);
    }

    public String getButtonText(int key) {
        if (buttonTexts == null) {
            return null;
        }
        return buttonTexts.get(key);
    }

    public String getButtonIcon(int key) {
        if (buttonIcons == null) {
            return null;
        }
        return buttonIcons.get(key);
    }

    public String getStepText(int key) {
        if (stepTexts == null) {
            return null;
        }
        return stepTexts.get(key);
    }

    public String getStepIcon(int key) {
        if (stepIcons == null) {
            return null;
        }
        return stepIcons.get(key);
    }


    /**
     * The setting status is set to type even when loading fails.
     */
    public boolean loadForType(int type) {
        setting.setStatus(type);
        loadRuleVersion();
        // ruleVersion is recomputed on each call, so every load uses the current adapt id.
        return loadRule(type, ruleVersion);
    }

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }


    /**
     * Steps run in order: config load, bean matching, then field copy. On failure, fields keep
     * values from any earlier load.
     */
    private boolean loadRule(int type, int version) {
        PermissionConfig config = PermissionConfig.obtain(type, version);

        if (!config.load()) {
            return false;
        }

        if (!applyRuleTypes(config.getStepIds())) {
            return false;
        }

        copyFrom(config);

        fixType = config.getPriorityType();
        // delayMs takes the config's check type, which startFix passes as the guide's third
        // argument.
        delayMs = config.getCheckType();

        lastRuleName = config.getDefaultText();

        // getHint fills lastRuleVersion here and label in copyFrom.
        lastRuleVersion = config.getHint();

        lastRuleCode = config.getSummary();

        return true;
    }

    /**
     * Public; replaced on each load that reaches bean matching, so it holds only that load's matches.
     */
    public List<PermissionRuleBean> rules=new ArrayList<>();

    /**
     * Beans are added in ruleTypes order, with every matching bean for each type, so a repeated
     * type adds its beans twice. Returns false for null types, no beans, or no match.
     */
    private boolean applyRuleTypes(int[] ruleTypes) {
        if (ruleTypes == null) {
            return false;
        }

        PermissionRuleManager ruleManager = PermissionRuleManager.getInstance();
        // Beans are loaded for the current ruleVersion, so loadRuleVersion must run first.
        ruleManager.loadRomRules(ruleVersion);
        List<PermissionRuleBean> list = ruleManager.getRuleBeans();
        if (list == null) {
            return false;
        }

        ruleTypes=filterTypes(ruleTypes, list);
        rules = new ArrayList<>();
        for (int item : ruleTypes) {
            for (int i = 0; i < list.size(); ++i) {
                if (item == list.get(i).getType()) {
                    rules.add(list.get(i));
                }
            }
        }

        // rules holds only this load's matches.
        if (rules.isEmpty()) {
            return false;
        }

        setting.setRuleBeans(rules);
        return true;
    }

    // On vivo, type 100 is left out when a rule of that type exists and the provider check fails
    private int[] filterTypes(int[] types, List<PermissionRuleBean> ruleBeans) {
        int[] result = types;

        if (!DeviceDetector.isVivo()) {
            return types;
        }
        if (types == null || types.length == 0) {
            return types;
        }
        if ((ruleBeans == null) || (ruleBeans.isEmpty())) {
            return types;
        }
        if (VivoPermissionUtil
                .hasBgStartActivityProvider(ContextHolder
                        .getInstance()
                        .getContext())) {
            return types;
        }

        boolean supportBg = false;
        for (PermissionRuleBean bean : ruleBeans) {
            if (bean.getType() == 100) {
                supportBg = true;
            }
        }
        if (!supportBg) {
            return types;
        }

        // For example, types {100, 5} become {5}; in every earlier branch the same array is
        // returned.
        List<Integer> others = new ArrayList<Integer>();
        for (int item : types) {
            if (item != 100) {
                others.add(item);
            }
        }
        result = new int[others.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = others.get(i);
        }
        return result;
    }


    /**
     * Field names differ from the getters they read, so go by each assignment here, not by the
     * names.
     */
    private void copyFrom(PermissionConfig config) {
        if (config == null) {
            return;
        }

        model = config.getLocale();
        version = config.getMarkerName();

        romName = config.getModel();
        romVersion = config.getBrand();
        manufacturer = config.getStepName();
        title = config.getDataUri();
        description = config.getFlow();
        hint = config.getMode();

        settingsAction = config.getActionName();
        intentAction = config.getPageName();
        intentExtra = config.getClassName();

        fixTitle = config.getIconUrl();
        fixHint = config.getDescription();
        fixAction = config.getPackageName();

        pageName = config.getRomVersion();
        pageClass = config.getRomName();
        packageTarget = config.getAnimationName();
        label = config.getHint();

        stepTexts = config.getStringMap();
        stepTitles = config.getGuideTextMap();
        stepIcons = config.getTitleMap();
        buttonTexts = config.getActionMap();
        buttonIcons = config.getTextMap();
    }

}
