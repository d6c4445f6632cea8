package com.cmcm.permission.rom;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.permission.rom.model.FeatureGroup;
import com.cmcm.permission.rom.model.FeatureGroup.FeatureItem;
import com.cmcm.permission.rom.model.FeatureInfo;
import com.cmcm.permission.rom.model.RomItem;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PackageUtil;
import com.cmcm.permission.sdk.util.RomUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this class used to manage rom info
 *
 */
public class RomInfoManager {

	
	private static final String TAG = "RomInfoManager";
	/* condition and property keys of feature items */
	private static final String OP_EQUAL = "equal";
	private static final String OP_NOT_EQUAL = "";
	private static final String OP_GREATER_EQUAL = "";
	private static final String OP_GREATER = "greater";
	private static final String OP_LESS_EQUAL = "";
	private static final String OP_LESS = "less";
	private static final String OP_CONTAIN = "contain";
	private static final String OP_NOT_CONTAIN = "";
	private static final String OP_LAST_INDEX = "";
	private static final String OP_CONTAINS_INDEX = "";
	private static final String BUILD_DISPLAY = "DISPLAY";
	private static final String BUILD_ID = "";
	private static final String BUILD_DEVICE = "DEVICE";
	private static final String BUILD_MANUFACTURER = "MANUFACTURER";
	private static final String BUILD_BRAND = "BRAND";
	private static final String BUILD_RELEASE = "RELEASE";
	private static final String BUILD_SDK_INT = "SDK_INT";
	private static final String OP_PLACEHOLDER = "";

    /**
     * the apps version
     */
    public static final String APP_VERSION_KEY = "APP_VERSION";
	
	private static RomInfoManager sInstance;
	private Context context;
	private RomInfoParser parser;

	public static final int DEFAULT_ADAPT_ID = 902;
	private int adaptId = DEFAULT_ADAPT_ID;
	private Map<String, String> buildProps = new HashMap<String, String>();
	/** version of the loaded config, 0 until loaded */
	private byte adaptStatus = 0x00;

	/**
	 * construct
	 *
	 * @param context
	 */
	private RomInfoManager(Context context) {
		this.context = context;
		parser = RomInfoParser.getInstance(this.context);
	}

	/**
	 * get instance of this manager
	 *
	 * @param context
	 * @return instance
	 */
	public static RomInfoManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RomInfoManager(context);
		}
		return sInstance;
	}

	/**
	 * support compatible check, only api level items are checked
	 *
	 * @param featureItem
	 * @return check result
	 */
	private boolean isItemSupported(final FeatureItem featureItem) {
		if (featureItem == null) {
			return false;
		}

		if (!featureItem.getKey().equals(BUILD_SDK_INT)) {
			return true;
		}

		boolean eval = false;
		int sdkInt = Build.VERSION.SDK_INT;
		try {
			eval = compareIntsByOperator(Integer.parseInt(featureItem.getValue()),
					sdkInt, featureItem.getCondition());
		} catch (Exception e) {
			e.printStackTrace();
			eval = false;
		}

		if (eval) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * get adapt id
	 *
	 * @return adapt id
	 */
	public synchronized int getAdaptId(boolean forceUpdate) {
		if (forceUpdate || adaptId == DEFAULT_ADAPT_ID || adaptStatus == 0) {
			// forced, not resolved yet or config not loaded
			adaptId = queryAdaptId();
		}
		return adaptId;
	}

	/**
	 * resolve a macro string to its value, return an empty string if string
	 * isn't macro format
	 *
	 * @param item
	 *            string with macro pattern as system property key
	 * @return parsed value of macro
	 */
	public static String resolveValue(String item) {
		if (item.startsWith(OP_PLACEHOLDER)) {
			return RomUtils.getSystemProperty(item, OP_PLACEHOLDER);
		}
		return OP_PLACEHOLDER;
	}

	/**
	 * load platform depend information
	 */
	private void loadBuildProps() {
		String sdkInt = "";
		try {
			sdkInt = String.valueOf(Build.VERSION.SDK_INT);
		} catch (Exception e) {
		}

		buildProps.put(BUILD_BRAND, Build.BRAND);
		buildProps.put(BUILD_DEVICE, Build.DEVICE);
		buildProps.put(BUILD_DISPLAY, Build.DISPLAY);
		buildProps.put(BUILD_ID, Build.ID);
		buildProps.put(BUILD_MANUFACTURER, Build.MANUFACTURER);
		buildProps.put(BUILD_RELEASE, Build.VERSION.RELEASE);
		buildProps.put(BUILD_SDK_INT, sdkInt);
		buildProps.put("PRODUCT", Build.PRODUCT);
	}

	/**
	 * query config items 获取rom子id
	 *
	 * @return adapt id of rom tag
	 */
	public synchronized int queryAdaptId() {
		FeatureInfo config = parser.getConfig();

		if (config == null) {
			Logger.debug("AdaptLog", "--- default adapt id = "
					+ DEFAULT_ADAPT_ID);
			return DEFAULT_ADAPT_ID;
		}

		adaptStatus = (byte) config.getVersion();

		for (RomItem item : config.getRomMap().values()) {
			if (item == null) {
				continue;
			}

			FeatureGroup group = item.getFeatureInfo();
			if (group == null) {
				continue;
			}
			List<FeatureItem> featureList = group.getItems();
			if (featureList == null) {
				continue;
			}
			// check feature items
			Boolean matched = true;
			for (FeatureItem featureItem : featureList) {
				if (!matchFeatureItem(featureItem)) {
					matched = false;
					break;
				}
			}

			if (matched) {
				return item.getItemId();
			}
		}

		return DEFAULT_ADAPT_ID;
	}

	/**
	 * check item is matched 检测单项feature
	 * 
	 * @param featureItem
	 * @return
	 */
	private boolean matchFeatureItem(final FeatureItem featureItem) {
		if (featureItem == null) {
			return false;
		}

		Boolean matched = false;

		if (featureItem.getKey().startsWith(OP_PLACEHOLDER)) {
			// check string property
			String value = resolveValue(featureItem.getKey());
			if (matchStringByOperator(featureItem.getValue(), value,
					featureItem.getCondition())) {
				matched = true;
			} else {
				matched = false;
			}

		} else if (featureItem.getKey().equals(BUILD_SDK_INT)) {
			// check api level
			int sdkInt = Build.VERSION.SDK_INT;
			try {
				matched = compareIntsByOperator(
						Integer.parseInt(featureItem.getValue()), sdkInt,
						featureItem.getCondition());
			} catch (Exception e) {
				e.printStackTrace();
				matched = false;
			}
		} else if (TextUtils.equals(APP_VERSION_KEY, featureItem.getKey())) {
            // check app version
            int version = PackageUtil.getVersionCode(context);
            int sdkVersion;
            try {
                sdkVersion = Integer.parseInt(featureItem.getValue());
            } catch (Exception e) {
                return false;
            }

            Log.e(TAG, "-- version = " + version + ", sdkVersion = " + sdkVersion + ", featureItem = " + featureItem.getValue());
            matched = compareIntsByCondition(version, sdkVersion, featureItem);
		} else {
			/* check build property */
			try {
				String prop = getBuildProp(featureItem.getKey());
				matched = matchStringByOperator(featureItem.getValue(), prop,
						featureItem.getCondition());
			} catch (Exception e) {
				e.printStackTrace();
				matched = false;
			}
		}
		if (matched) {
			return true;
		}
		return false;
	}

	/**
	 * match string by operator def
	 *
	 * @param value
	 * @param realValue
	 * @param operator
	 * @return result
	 */
	private boolean matchStringByOperator(final String value,
			final String realValue, final String operator) {

		boolean matched = false;
		if (value == null || realValue == null || operator == null)
			return matched;

		if (value.isEmpty() || realValue.isEmpty() || operator.isEmpty())
			return matched;

		String nvalue = value.toLowerCase();
		String nrealValue = realValue.toLowerCase();
		if (operator.equals(OP_CONTAIN)) {
			matched = nrealValue.contains(nvalue);
		} else if (operator.equalsIgnoreCase(OP_EQUAL)) {
			matched = nrealValue.equals(nvalue);
		} else if (operator.equalsIgnoreCase(OP_CONTAINS_INDEX)) {
			matched = nrealValue.indexOf(nvalue) >= 0;
		} else if (operator.equalsIgnoreCase(OP_NOT_CONTAIN)) {
			matched = nrealValue.indexOf(nvalue) < 0;
		} else if (operator.equalsIgnoreCase(OP_LAST_INDEX)) {
			matched = nrealValue.lastIndexOf(nvalue) >= 0;
		}

		return matched;
	}

	/**
	 * compare to integers by the condition of a feature item, the first
	 * value is on the left side of the condition
	 * 
	 * @param value
	 * @param realValue
	 * @param featureItem
	 * @return result
	 */
	private boolean compareIntsByCondition(int value, int realValue,
			FeatureItem featureItem) {
		String operator = featureItem.getCondition();
		if (TextUtils.isEmpty(operator)) {
			return false;
		}

		if (operator.equals(OP_EQUAL)) {
			return value == realValue;
		} else if (operator.equals(OP_GREATER_EQUAL)) {
			return value >= realValue;
		} else if (operator.equals(OP_LESS_EQUAL)) {
			return value <= realValue;
		} else if (operator.equals(OP_GREATER)) {
			return value > realValue;
		} else if (operator.equals(OP_LESS)) {
			return value < realValue;
		}

		return false;
	}

	/**
	 * compare to interges by operator def
	 * 
	 * @param value
	 * @param realValue
	 * @param operator
	 * @return
	 */
	private boolean compareIntsByOperator(int value, int realValue,
			String operator) {
		if (operator.isEmpty()) {
			return false;
		}
		if (operator.equals(OP_NOT_EQUAL)) {
			return realValue != value;
		} else if (operator.equals(OP_EQUAL)) {
			return realValue == value;
		} else if (operator.equals(OP_GREATER_EQUAL)) {
			return realValue >= value;
		} else if (operator.equals(OP_GREATER)) {
			return realValue > value;
		} else if (operator.equals(OP_LESS_EQUAL)) {
			return realValue <= value;
		} else if (operator.equals(OP_LESS)) {
			return realValue < value;
		}
		return false;
	}

	/**
	 * get build props by key
	 *
	 * @param name
	 * @return value on true key
	 */
	private String getBuildProp(String name) {
		if (buildProps.isEmpty()) {
			loadBuildProps();
		}

		String prop = buildProps.get(name);
		if (prop == null) {
			prop = OP_PLACEHOLDER;
		}
		return prop;
	}

}
