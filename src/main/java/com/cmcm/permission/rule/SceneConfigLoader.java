/*
 * Loads a ScanConfig for one scene and one ROM id from a JSON file named by SCENES_FILE_NAME.
 * loadConfig tries the copy in the directory given by PermissionConfigManager.getPermissionFile
 * first, then the bundled asset, and retries the asset once if parsing fails. parseScene picks the
 * scene_items entry whose scene_id equals sceneId, copies its texts through applySceneItem and
 * applyProgressTexts, then fills resIds from request_permissions and from every rom_items entry
 * listing romId. Many keys go to setters whose names differ from the key (fix_progress_text feeds
 * setIconUrl), so the setter each key reaches is what counts. sceneId and romId, fixed in the
 * constructor, are the only state.
 */
package com.cmcm.permission.rule;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.sdk.modle.config.ScanConfig;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.StreamUtils;
import com.cmcm.wrapper.CMPermissionConfig;
import com.cmcm.wrapper.CMPermissionSDK;
import com.cmcm.wrapper.PermissionConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneConfigLoader {

    /**
     * product_spec holds an array of {key, value} objects turned into the extra-params map.
     */
    private static final String PRODUCT_SPEC_KEY = "product_spec";
    private static final String KEY_KEY = "key";
    private static final String VALUE_KEY = "value";
    private static final String ACCESSIBILITY_SERVICE_NAME_KEY = "accessibility_service_name";
    private static final String NEED_SCAN_KEY = "need_scan";
    private static final String NEED_UI_KEY = "need_ui";
    private static final String SCAN_PROGRESS_TEXT_KEY = "scan_progress_text";
    private static final String SCAN_PROGRESS_SUB_TEXT_KEY = "scan_progress_sub_text";
    private static final String FIX_PROGRESS_TEXT_KEY = "fix_progress_text";
    private static final String FIX_PROGRESS_SUB_TEXT_KEY = "fix_progress_sub_text";
    private static final String PROBLEM_TITLE_KEY = "problem_title";
    private static final String PROBLEM_SUB_TITLE_KEY = "problem_sub_title";
    private static final String PROBLEM_TITLE_MANUALLY_KEY = "problem_title_manually";
    private static final String PROBLEM_SUB_TITLE_MANUALLY_KEY = "problem_sub_title_manually";
    private static final String PROBLEM_ITEM_TITLE_MANUALLY_KEY = "problem_item_title_manually";
    private static final String PROBLEM_BUTTON_TEXT_KEY = "problem_button_text";
    private static final String PROBLEM_BUTTON_TEXT_MANUALLY_KEY = "problem_button_text_manually";
    private static final String SUCCESS_TITLE_KEY = "success_title";
    private static final String SUCCESS_SUB_TITLE_KEY = "success_sub_title";
    private static final String SUCCESS_BUTTON_TEXT_KEY = "success_button_text";
    private static final String FAIL_TITLE_KEY = "fail_title";
    private static final String FAIL_SUB_TITLE_KEY = "fail_sub_title";
    private static final String FAIL_BUTTON_TEXT_KEY = "fail_button_text";
    private static final String SUCCESS_AUTO_TEXT_KEY = "success_auto_text";
    private static final String FAIL_AUTO_TEXT_KEY = "fail_auto_text";
    private static final String SUCCESS_MANUALLY_TEXT_KEY = "success_manually_text";
    private static final String FAIL_MANUALLY_TEXT_KEY = "fail_manually_text";
    private static final String MANUALLY_GUIDE_TEXT_KEY = "manually_guide_text";
    private static final String ID_KEY = "id";
    private static final String TEXT_KEY = "text";
    private static final String PRODUCT_NAME_KEY = "product_name";
    private static final String MIUI_SUMMARY_KEY = "miui_summary";
    /**
     * The same file name is looked up both in the downloaded directory and among the app assets.
     */
    private static final String SCENES_FILE_NAME = "cm_cn_scenes.json";
    private static final String ROM_ITEMS_KEY = "rom_items";
    private static final String REQUEST_PERMISSIONS_KEY = "request_permissions";
    private static final String ROM_IDS_KEY = "rom_ids";
    private static final String VERSION_KEY = "version";
    private static final String SCENE_ITEMS_KEY = "scene_items";
    private static final String SCENE_ID_KEY = "scene_id";
    private static final String DESCRIPTION_KEY = "description";
    private static final String DEFAULT_PERMISSIONS_KEY = "default_permissions";

    /**
     * Matched against rom_ids arrays and used, as a decimal string, as a key in
     * request_permissions objects.
     */
    private int romId;
    private int sceneId;

    /**
     * Both ids are fixed for the loader's life; a new loader is needed for another scene or ROM.
     */
    public SceneConfigLoader(int sceneId, int romId) {
        this.sceneId = sceneId;
        this.romId = romId;
    }

    /**
     * Copies each present text key to one ScanConfig setter; getString throws on a missing-value
     * type mismatch, which sends loadConfig to its asset retry.
     */
    private void applyProgressTexts(ScanConfig config, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(SCAN_PROGRESS_TEXT_KEY)) {
            config.setTitleText(jsonObject.getString(SCAN_PROGRESS_TEXT_KEY));
        }
        if (jsonObject.has(SCAN_PROGRESS_SUB_TEXT_KEY)) {
            config.setSummaryText(jsonObject.getString(SCAN_PROGRESS_SUB_TEXT_KEY));
        }
        if (jsonObject.has(FIX_PROGRESS_TEXT_KEY)) {
            config.setIconUrl(jsonObject.getString(FIX_PROGRESS_TEXT_KEY));
        }
        if (jsonObject.has(FIX_PROGRESS_SUB_TEXT_KEY)) {
            config.setColorHex(jsonObject.getString(FIX_PROGRESS_SUB_TEXT_KEY));
        }
        if (jsonObject.has(PROBLEM_TITLE_KEY)) {
            config.setBodyText(jsonObject.getString(PROBLEM_TITLE_KEY));
        }
        if (jsonObject.has(PROBLEM_SUB_TITLE_KEY)) {
            config.setFooterText(jsonObject.getString(PROBLEM_SUB_TITLE_KEY));
        }
        if (jsonObject.has(PROBLEM_TITLE_MANUALLY_KEY)) {
            config.setLinkUrl(jsonObject.getString(PROBLEM_TITLE_MANUALLY_KEY));
        }
        if (jsonObject.has(PROBLEM_SUB_TITLE_MANUALLY_KEY)) {
            config.setAppName(jsonObject.getString(PROBLEM_SUB_TITLE_MANUALLY_KEY));
        }
        if (jsonObject.has(PROBLEM_ITEM_TITLE_MANUALLY_KEY)) {
            config.setImageUrl(jsonObject.getString(PROBLEM_ITEM_TITLE_MANUALLY_KEY));
        }
        if (jsonObject.has(PROBLEM_BUTTON_TEXT_KEY)) {
            config.setButtonText(jsonObject.getString(PROBLEM_BUTTON_TEXT_KEY));
        }
        if (jsonObject.has(PROBLEM_BUTTON_TEXT_MANUALLY_KEY)) {
            config.setHintText(jsonObject.getString(PROBLEM_BUTTON_TEXT_MANUALLY_KEY));
        }
        if (jsonObject.has(SUCCESS_TITLE_KEY)) {
            config.setTagText(jsonObject.getString(SUCCESS_TITLE_KEY));
        }
        if (jsonObject.has(SUCCESS_SUB_TITLE_KEY)) {
            config.setShortName(jsonObject.getString(SUCCESS_SUB_TITLE_KEY));
        }
        if (jsonObject.has(SUCCESS_BUTTON_TEXT_KEY)) {
            config.setLongName(jsonObject.getString(SUCCESS_BUTTON_TEXT_KEY));
        }
        if (jsonObject.has(FAIL_TITLE_KEY)) {
            config.setKeyword(jsonObject.getString(FAIL_TITLE_KEY));
        }
        if (jsonObject.has(FAIL_SUB_TITLE_KEY)) {
            config.setPathText(jsonObject.getString(FAIL_SUB_TITLE_KEY));
        }
        if (jsonObject.has(FAIL_BUTTON_TEXT_KEY)) {
            config.setMessageText(jsonObject.getString(FAIL_BUTTON_TEXT_KEY));
        }
        if (jsonObject.has(SUCCESS_AUTO_TEXT_KEY)) {
            // The five per-step text groups are arrays of {id, text} objects turned into
            // id-to-text maps by parseTextMap.
            config.setStepTitles(parseTextMap(jsonObject.getJSONArray(SUCCESS_AUTO_TEXT_KEY)));
        }
        if (jsonObject.has(FAIL_AUTO_TEXT_KEY)) {
            config.setStepDescs(parseTextMap(jsonObject.getJSONArray(FAIL_AUTO_TEXT_KEY)));
        }
        if (jsonObject.has(SUCCESS_MANUALLY_TEXT_KEY)) {
            config.setStepHints(parseTextMap(jsonObject.getJSONArray(SUCCESS_MANUALLY_TEXT_KEY)));
        }
        if (jsonObject.has(FAIL_MANUALLY_TEXT_KEY)) {
            config.setStepLabels(parseTextMap(jsonObject.getJSONArray(FAIL_MANUALLY_TEXT_KEY)));
        }
        if (jsonObject.has(MANUALLY_GUIDE_TEXT_KEY)) {
            config.setStepNotes(parseTextMap(jsonObject.getJSONArray(MANUALLY_GUIDE_TEXT_KEY)));
        }
        // Only the presence of product_name matters: its JSON value is ignored and the SDK
        // config's app name is stored instead, and nothing is set if that config is null.
        if (jsonObject.has(PRODUCT_NAME_KEY)) {
            CMPermissionConfig sdkConfig = CMPermissionSDK.getInstance().getConfig();
            if (sdkConfig != null) {
                config.setVersionCode(sdkConfig.getAppName());
            }
        }
    }

    // Permission ids are keyed by rom id, otherwise the default list is used.
    private void parseRequestPermissions(ScanConfig config, JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return;
        JSONArray array = null;
        // The lookup key is romId as text, so romId 5 reads a "5" array; only when that key is
        // absent does default_permissions apply.
        if (jsonObject.has(String.valueOf(romId))) {
            array = jsonObject.getJSONArray(String.valueOf(romId));
        } else if (jsonObject.has(DEFAULT_PERMISSIONS_KEY)) {
            array = jsonObject.getJSONArray(DEFAULT_PERMISSIONS_KEY);
        }
        if (array == null)
            return;
        // Every element must be numeric; a non-numeric entry makes getInt throw, failing
        // parseScene.
        int[] resIds = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            resIds[i] = array.getInt(i);
        }
        // The array replaces any resIds set earlier, it is never merged, so the last call wins.
        config.setResIds(resIds);
    }

    private InputStream openAssetStream() {
        // ContextHolder must already hold a Context; a null one throws here, outside the try, so
        // the exception leaves this method.
        Context ctx = ContextHolder.getInstance().getContext();
        AssetManager am = ctx.getResources().getAssets();
        try {
            // Any open failure, such as a missing asset, is printed and reported as null.
            return am.open(SCENES_FILE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for an empty directory path or a missing file, which lets loadConfig fall back
     * to the asset; a file that exists but cannot be opened still throws FileNotFoundException.
     */
    private InputStream openRuleFile(String dir) throws FileNotFoundException {
        if (TextUtils.isEmpty(dir))
            return null;

        File fileDir = new File(dir, SCENES_FILE_NAME);
        if (!fileDir.exists())
            return null;

        return new FileInputStream(fileDir);
    }

    /**
     * Returns the first object whose scene_id equals sceneId, or null when none match.
     */
    private JSONObject findSceneItem(JSONArray array, int sceneId) throws JSONException {
        if (array == null)
            return null;

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject == null)
                continue;

            // An entry without scene_id counts as id 0, so a loader built with sceneId 0 matches
            // the first such entry.
            int targetId = 0;
            if (jsonObject.has(SCENE_ID_KEY))
                targetId = jsonObject.getInt(SCENE_ID_KEY);

            if (targetId == sceneId)
                return jsonObject;
        }
        return null;
    }

    /**
     * Returns null only when both the preferred source and the asset retry fail; a parse that
     * finds no matching scene still returns a non-null config.
     */
    public ScanConfig loadConfig() {

        ScanConfig config = null;
        InputStream is = null;
        // Prefer the downloaded rule file, fall back to the bundled asset.
        try {
            PermissionConfigManager.getInstance();
            File ruleFile = PermissionConfigManager.getPermissionFile("");
            // getPermissionFile's result is used as a directory, with SCENES_FILE_NAME appended by
            // openRuleFile.
            if (ruleFile != null) {
                is = openRuleFile(ruleFile.getAbsolutePath());
            }
        	// A missing or unopenable downloaded file quietly switches to the asset before any
        	// parsing happens.
        	if(is == null){
        		Logger.log("PermissionTest", "permission test parseRuleFile openRuleFile fail");
        		is = openAssetStream();
        	}
            config = parseScene(is);
        } catch (Exception e) {
            // The failed stream is closed before is is reassigned, because the finally block only
            // closes the stream is refers to last.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // The asset is parsed again even if it was the source that just failed; a second
            // failure leaves config null.
            try {
                is = openAssetStream();
                config = parseScene(is);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        } finally {
            // Closes the stream from whichever path ran last, the first source or the asset retry.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    /**
     * True only when rom_ids exists and one of its integers equals romId; a non-numeric entry
     * throws.
     */
    private boolean isRomMatched(JSONObject romItem) throws JSONException {
        if (!romItem.has(ROM_IDS_KEY))
            return false;
        JSONArray romIds = romItem.getJSONArray(ROM_IDS_KEY);
        if (romIds == null)
            return false;

        for (int i = 0; i < romIds.length(); i++) {
            if (romIds.getInt(i) == romId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always returns a config object, even when scene_items is absent or no scene matches; then
     * only the version-derived field is set.
     */
    private ScanConfig parseScene(InputStream is) throws IOException, JSONException {
        ScanConfig config = new ScanConfig();
        String json = StreamUtils.readStreamToString(is);
        JSONObject jsonObject = new JSONObject(json);
        // version is stored via setRetryCount, and applySceneItem overwrites that same field if
        // the scene has need_scan.
        if (jsonObject.has(VERSION_KEY)) {
            config.setRetryCount(jsonObject.getInt(VERSION_KEY));
        }

        if (!jsonObject.has(SCENE_ITEMS_KEY)) {
            return config;
        }

        JSONArray sceneItems = jsonObject.getJSONArray(SCENE_ITEMS_KEY);
        JSONObject sceneItem = findSceneItem(sceneItems, sceneId);
        // No scene with this id: return the config with only the version applied.
        if (sceneItem == null) {
            return config;
        }

        // Scene texts are applied before permissions so the resIds steps below can override only
        // resIds.
        applySceneItem(config, sceneItem);

        if (sceneItem.has(REQUEST_PERMISSIONS_KEY)) {
            parseRequestPermissions(config, sceneItem.getJSONObject(REQUEST_PERMISSIONS_KEY));
        }

        // ROM items run after the scene-level list, so a matching ROM item replaces it; with
        // several matches the last one wins. A match only sets resIds if that item itself holds a
        // "<romId>" array or default_permissions.
        if (sceneItem.has(ROM_ITEMS_KEY)) {
            JSONArray romItems = sceneItem.getJSONArray(ROM_ITEMS_KEY);
            if (romItems != null) {
                for (int i = 0; i < romItems.length(); i++) {
                    JSONObject romItem = romItems.getJSONObject(i);
                    if (romItem == null) {
                        continue;
                    }

                    // The matched ROM item object itself is passed as the request_permissions
                    // source, not a nested object.
                    if (isRomMatched(romItem)) {
                        parseRequestPermissions(config, romItem);
                    }

                }
            }
        }
        return config;
    }

    /**
     * Copies scene-level fields; besides the texts it sets start and end page, source text, extra
     * params, retry count and timeout.
     */
    private void applySceneItem(ScanConfig config, JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return;

        applyProgressTexts(config, jsonObject);
        if (jsonObject.has(ACCESSIBILITY_SERVICE_NAME_KEY)) {
            config.setStartPage(jsonObject.getString(ACCESSIBILITY_SERVICE_NAME_KEY));
        }
        if (jsonObject.has(DESCRIPTION_KEY)) {
            config.setSourceText(jsonObject.getString(DESCRIPTION_KEY));
        }
        if (jsonObject.has(MIUI_SUMMARY_KEY)) {
            config.setEndPage(jsonObject.getString(MIUI_SUMMARY_KEY));
        }
        // Only entries with both key and value are kept; duplicate keys keep the last value. The
        // map is set even if it ends up empty.
        if (jsonObject.has(PRODUCT_SPEC_KEY)) {
            Map<String, String> specMap = new HashMap<>();
            JSONArray specArray = jsonObject.getJSONArray(PRODUCT_SPEC_KEY);
            if (specArray != null) {
                for (int i = 0; i < specArray.length(); i++) {
                    JSONObject spec = specArray.getJSONObject(i);
                    // getJSONObject throws on a non-object element, so the skip check covers only
                    // incomplete objects.
                    if (spec != null && spec.has(KEY_KEY) && spec.has(VALUE_KEY)) {
                        specMap.put(spec.getString(KEY_KEY), spec.getString(VALUE_KEY));
                    }
                }
            }
            config.setExtraParams(specMap);
        }
        if (jsonObject.has(NEED_SCAN_KEY)) {
            config.setRetryCount(jsonObject.getInt(NEED_SCAN_KEY));
        }
        // need_ui feeds setTimeoutMs; when it is absent the value 1 is set, so this field is
        // always written for a matched scene.
        if (jsonObject.has(NEED_UI_KEY)) {
            config.setTimeoutMs(jsonObject.getInt(NEED_UI_KEY));
        } else {
            config.setTimeoutMs(1);
        }
    }

    /**
     * Returns null for a null array; otherwise a map that may be empty.
     */
    private Map<Integer, String> parseTextMap(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null)
            return null;

        Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Entries lacking id or text are skipped; a repeated id keeps the later text:
            // [{id:1,text:"a"},{id:1,text:"b"}] gives {1:"b"}.
            if (jsonObject.has(ID_KEY) && jsonObject.has(TEXT_KEY)) {
                map.put(jsonObject.getInt(ID_KEY), jsonObject.getString(TEXT_KEY));
            }
        }

        return map;
    }
}
