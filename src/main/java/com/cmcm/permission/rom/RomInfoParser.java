/*
 * Parses the ROM feature configuration from JSON into a cached FeatureInfo, which RomInfoManager
 * walks to pick an adapt id. loadConfig tries a JSON file in the SDK directory, then the same file
 * in PermissionConfigManager's permission directory, then a bundled asset. getConfig and getState
 * load lazily whenever nothing is cached, reloadIfNeeded re-parses on demand, and clearConfig
 * drops the cache. A ParseState value is shared by all these methods and makes a load return early
 * while another load is marked as running or cancelling.
 */
package com.cmcm.permission.rom;

import android.content.Context;
import android.util.JsonReader;

import com.cmcm.permission.rom.model.FeatureGroup;
import com.cmcm.permission.rom.model.FeatureGroup.FeatureItem;
import com.cmcm.permission.rom.model.FeatureInfo;
import com.cmcm.permission.rom.model.RomItem;
import com.cmcm.permission.sdk.util.DeviceUtil;
import com.cmcm.permission.sdk.util.SystemUtil;
import com.cmcm.wrapper.PermissionConfigManager;

import java.util.LinkedHashMap;

/**
 * this class used to parse rom info from json file.
 *
 */
public class RomInfoParser {

	private String TAG = "RomInfoParser";
	/** instance of this class */
	private static RomInfoParser sInstance;

	/** save configure file info */
	private FeatureInfo cachedConfig;
	/** save context to get something */
	private Context context;
	/** flag for parsing state */
	private int state = ParseState.IDLE;

	private RomInfoParser(Context context) {
		this.context = context;
	}

	/**
	 * get instance of this parser
	 *
	 * @param context
	 * @return instance
	 */
	public static RomInfoParser getInstance(Context context) {
		// The context from the first call is kept; contexts passed in later calls are ignored.
		if (sInstance != null) {
			return sInstance;
		}

		sInstance = new RomInfoParser(context);
		return sInstance;
	}

	/**
	 * get configure file context
	 * 
	 * @return
	 */
	public FeatureInfo getConfig() {
		// Returns null when loading fails, so RomInfoManager.queryAdaptId falls back to its
		// default id; the next call retries because the cache is still empty.
		if (cachedConfig == null) {
			loadConfig();
		}
		return cachedConfig;
	}

	/**
	 * parsing the rom configure file,
	 *
	 * return the parsing state
	 */
	protected int loadConfig() {
		/* check operation */
		if (state == ParseState.CANCELING) {
			// canceling
			return state;
		}
		// An early return here leaves cachedConfig as it is, which is null while a load is running
		// because of the reset below.
		if (state == ParseState.LOADING) {
			// loading
			return state;
		}
		// Cleared first so a failed parse never leaves an older config behind; the new object is
		// stored only once the whole document has been read.
		cachedConfig = null;
		state = ParseState.LOADING;
		JsonReader reader = null;

		reader = SystemUtil.openJsonFile(DeviceUtil.getSdkDir(),
				PermissionKeys.FileNames.CN_PERMISSION_FILE);

		if (reader == null) {
			PermissionConfigManager configManager = PermissionConfigManager.getInstance();
			String hotPatchDir = configManager.getPermissionFile("").getAbsolutePath();
			reader = SystemUtil.openJsonFilePath(hotPatchDir, PermissionKeys.FileNames.CN_PERMISSION_FILE);
		}
		if (reader == null) {
			reader = SystemUtil.openJsonAsset(this.context,
					PermissionKeys.ROM_INFO_FILE);
		}

		if (reader != null) {
			try {
				reader.beginObject();

				String fieldName = null;
				FeatureInfo config = new FeatureInfo();
				while (reader.hasNext()) {
					fieldName = reader.nextName();

					if (PermissionKeys.VERSION.equals(fieldName)) {
						config.setVersion(reader.nextInt());
					} else if (PermissionKeys.ROM_ITEMS.equals(fieldName)) {
						// 解析"rom_items"域
						reader.beginArray();

						// Insertion order matters because queryAdaptId returns the first matching
						// item. With ids 5, 7, 5, the map keeps key 5 in first place but holds the
						// third item's data.
						LinkedHashMap<Integer, RomItem> romMap = new LinkedHashMap<Integer, RomItem>();
						while (reader.hasNext()) {

							reader.beginObject();
							RomItem item = new RomItem();

							// 解析单个rom项
							while (reader.hasNext()) {

								fieldName = reader.nextName();
								if (PermissionKeys.EMPTY_ID.equals(fieldName)) {
									item.setItemId(reader.nextInt());
								} else if (PermissionKeys.EMPTY_NAME
										.equals(fieldName)) {
									item.setName(reader.nextString());
								} else if (PermissionKeys.FEATURE_ITEMS
										.equals(fieldName)) {
									// 解析"feature_items"域
									reader.beginArray();
									FeatureGroup group = new FeatureGroup();

									while (reader.hasNext()) {
										// 解析单个feature项
										reader.beginObject();

										// One FeatureItem is built per object, even when key,
										// value or condition is absent.
										FeatureItem featureItem = new FeatureItem();

										while (reader.hasNext()) {

											fieldName = reader.nextName();

											if (PermissionKeys.RULE_KEY
													.equals(fieldName)) {
												featureItem.setKey(reader.nextString());
											} else if (PermissionKeys.RULE_VALUE
													.equals(fieldName)) {
												featureItem.setValue(reader.nextString());
											} else if (PermissionKeys.RULE_CONDITION
													.equals(fieldName)) {
												featureItem.setCondition(reader.nextString());
											}
										}
										group.addItem(featureItem);
										reader.endObject();
									}
									item.setFeatureInfo(group);
									reader.endArray();
								}

							}// 结束解析单个rom项
							romMap.put(item.getItemId(), item);

							reader.endObject();
						}
						config.setRomMap(romMap);

						reader.endArray();
					}

				}

				reader.endObject();
				this.cachedConfig = config;
				state = ParseState.LOADED;

				return state;

			} catch (Exception e) {
				e.printStackTrace();
				state = ParseState.FAILED;
				return state;
			}

		}

		// Reached only when none of the three sources could be opened.
		state = ParseState.FAILED;
		return state;
	}

	/**
	 * 返回解析状态
	 * 
	 * @return
	 */
	public int getState() {
		// This can start a load, so callers usually get LOADED or FAILED rather than IDLE.
		if (cachedConfig == null) {
			loadConfig();
		}
		return state;
	}

	/**
	 * reload configure file
	 */
	public void reloadIfNeeded() {
		if (state == ParseState.LOADING) {
			// loading
			return;
		}
		if (state == ParseState.CANCELING) {
			// canceling
			return;
		}
		//reload configure
		loadConfig();
	}

	public void clearConfig() {
		if (cachedConfig != null && state != ParseState.LOADING) {
			state = ParseState.CANCELING;

			// The map is emptied in place, so any FeatureInfo already handed out by getConfig also
			// sees no ROM items.
			cachedConfig.getRomMap().clear();
			cachedConfig = null;
			state = ParseState.IDLE;
		}
	}

	private RomInfoParser() {
	}

}
