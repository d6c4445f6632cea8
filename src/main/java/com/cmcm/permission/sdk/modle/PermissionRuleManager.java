/*
 * Keeps one rule group, parsed from JSON by RuleJsonParser, and answers per-rule-type lookups from
 * it. Rules come either from a JSON string passed to loadRules or from loadRomRules, which reads a
 * downloaded file and falls back to bundled assets. Each query goes through findRuleBean, which
 * scans the rule list for the first matching type and lets callers fall back to defaults when none
 * matches. createIntent turns a rule's IntentBean into a launchable Intent with at most one string
 * extra.
 */
package com.cmcm.permission.sdk.modle;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.cmcm.permission.rule.RuleJsonParser;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.modle.rulebean.ActionBean;
import com.cmcm.permission.sdk.modle.rulebean.IntentBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleGroup;
import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.StreamUtils;
import com.cmcm.wrapper.PermissionConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class PermissionRuleManager {
    /**
     * File name joined to the SDK directory by getRuleFilePath; it is the first place loadRomRules
     * looks.
     */
    public static final String ruleFileName = "permission_open_rule.json";
    private PermissionRuleGroup ruleConfig;
    private boolean loaded = false;

    /**
     * Prefers the rule file in the SDK directory; if it is absent, asks PermissionConfigManager
     * for the per-ROM file, so the stream comes from whichever exists first, or null when neither
     * does.
     */
    private InputStream openHighFrequencyStream(int romId) throws FileNotFoundException {

        File file = new File(PermissionRuleManager.getRuleFilePath());
        if (!file.exists()) {
            file = PermissionConfigManager.getPermissionFile(getHighFrequencyPath(romId));
        }
        if (file != null && file.exists()) {
            return new FileInputStream(file);
        }
        return null;
    }

    /**
     * Opens the bundled asset for this ROM id; when it is missing, the FileNotFoundException
     * branch opens the fixed 902.json asset instead, and any other failure leaves the result null.
     */
    private InputStream openHighFrequencyAsset(int romId) {
        AssetManager assetManager = ContextHolder.getInstance().getContext().getResources().getAssets();
        String name = "highfrequency" + "/" + romId + ".json";
        InputStream in = null;
        try {
            in = assetManager.open(name);
        } catch (FileNotFoundException e) {
            try {
                in = assetManager.open("highfrequency" + "/" + "902.json");
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }

    private PermissionRuleManager() {

    }

    /**
     * Parses the given JSON into ruleConfig, replacing any previous rules; loaded is set only on
     * success and an earlier true value is kept.
     */
    public boolean loadRules(String json) {
        RuleJsonParser ruleJsonParser = new RuleJsonParser();
        ruleConfig = ruleJsonParser.parse(json);
        if (ruleConfig != null) {
            loaded = true;
        }
        return loaded;
    }

    public int getConfigType() {
        if (ruleConfig == null) {
            return 0;
        }
        return ruleConfig.getVersion();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * With no matching rule the type counts as checkable.
     */
    public boolean isCheckable(int ruleType) {
        PermissionRuleBean ruleBean = findRuleBean(ruleType);
        if (ruleBean == null) {
            return true;
        }
        return ruleBean.getCheckable();
    }

    public int getGuideAnimationType(int ruleType) {
        PermissionRuleBean ruleBean = findRuleBean(ruleType);
        if (ruleBean == null) {
            return 1;
        }
        return ruleBean.getGuideAnimationType();
    }

    public List<String> getGuideTextList(int ruleType) {
        PermissionRuleBean ruleBean = findRuleBean(ruleType);
        if (ruleBean == null) {
            return null;
        }
        return ruleBean.getGuideTextList();
    }

    /**
     * The downloaded file wins over the assets. A failed open or read leaves the previous rules
     * untouched, since parsing runs only when text was read; a parse that returns null clears
     * them.
     */
    public void loadRomRules(int romId) {
        InputStream in = null;
        String info = null;
        try {
            //下载的权限配置读取不到时，从 assets 里读取一份
            in = openHighFrequencyStream(romId);
            if (in == null || in.toString().isEmpty()) {
                Logger.log("CMShow", "---- download permission error ---------");
                in = openHighFrequencyAsset(romId);
            }
            // Both sources failed, so the current rules stay as they are.
            if (in == null) {
                return;
            }
            Log.e("CMShow", "--------- adapt permission romId = " + romId);
            info = StreamUtils.readStreamToString(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (in != null && info != null) {
            RuleJsonParser ruleJsonParser = new RuleJsonParser();
            ruleConfig = ruleJsonParser.parse(info);
            if (ruleConfig != null) {
                loaded = true;
            }
        }
    }

    public static String getRuleFilePath() {
        return DeviceUtil.getSdkDir() + File.separator + ruleFileName;
    }

    public int getPriority(int ruleType) {
        PermissionRuleBean ruleBean = findRuleBean(ruleType);
        if (ruleBean == null) {
            return 0;
        }
        return ruleBean.getPriority();
    }

    public Intent createIntent(int ruleType) {
        PermissionRuleBean ruleBean = findRuleBean(ruleType);
        if (ruleBean == null) {
            return null;
        }
        IntentBean intentBean = ruleBean.getIntentBean();
        if (intentBean == null) {
            return null;
        }
        return buildIntent(intentBean);
    }

    public String getTitle(int ruleType) {
        PermissionRuleBean ruleBean = findRuleBean(ruleType);
        if (ruleBean == null) {
            return null;
        }
        return ruleBean.getTitle();
    }

    public List<PermissionRuleBean> getRuleBeans() {
        if (ruleConfig == null) {
            return null;
        }
        return ruleConfig.getRuleList();
    }

    /**
     * Same relative path the asset lookup uses, but built with File.separator.
     */
    private static String getHighFrequencyPath(int romId) {
        return "highfrequency" + File.separator + romId + ".json";
    }

    /**
     * Linear scan returning the first rule whose type matches; with duplicate types, later entries
     * are never reached.
     */
    private PermissionRuleBean findRuleBean(int ruleType) {
        List<PermissionRuleBean> list = getRuleBeans();
        if (list == null) {
            return null;
        }
        for (PermissionRuleBean ruleBean : list) {
            if (ruleBean.getType() == ruleType) {
                return ruleBean;
            }
        }
        return null;
    }

    /**
     * For "mode=dark" this yields "mode"; with no '=', indexOf gives -1, substring throws, and the
     * catch returns "".
     */
    private String extractKey(String pair) {
        try {
            return pair.substring(0, pair.indexOf("="));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * For "a=b=c" this yields "b=c" since only the first '=' splits; with no '=' the whole pair
     * comes back, which applyExtra still discards because the key is empty.
     */
    private String extractValue(String pair) {
        try {
            return pair.substring(pair.indexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public List<ActionBean> getActionBeanList(int ruleType) {
        PermissionRuleBean ruleBean = findRuleBean(ruleType);
        if (ruleBean == null) {
            return null;
        }
        return ruleBean.getActionBeanList();
    }

    /**
     * The component is set only when a class name exists, while the package is always set,
     * possibly to null. NEW_TASK lets the intent be started from a non-Activity context.
     */
    private Intent buildIntent(IntentBean intentBean) {
        Intent intent = new Intent();
        intent.setAction(intentBean.getAction());
        if (intentBean.getClassName() != null) {
            intent.setComponent(new ComponentName(intentBean.getPackageName(), intentBean.getClassName()));
        }
        intent.setPackage(intentBean.getPackageName());
        if (intentBean.getDataUri() != null) {
            intent.setData(Uri.parse(intentBean.getDataUri()));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applyExtra(intent, intentBean.getExtraPair());
        return intent;
    }

    /**
     * Adds one string extra only when both sides of the pair are non-empty: "k=" or "=v" add
     * nothing.
     */
    private void applyExtra(Intent intent, String pair) {
        if (pair != null && !pair.isEmpty()) {
            String key = extractKey(pair);
            String value = extractValue(pair);
            if (!key.isEmpty() && !value.isEmpty()) {
                intent.putExtra(key, value);
            }
        }
    }

    private static PermissionRuleManager instance;

    /**
     * Synchronized so concurrent first calls create a single instance.
     */
    public static synchronized PermissionRuleManager getInstance() {
        if (instance == null) {
            instance = new PermissionRuleManager();
        }
        return instance;
    }
}
