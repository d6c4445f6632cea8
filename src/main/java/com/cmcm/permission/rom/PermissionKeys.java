package com.cmcm.permission.rom;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PermissionKeys {

	/** file name of rule json data */
	public static final String RULES_CONFIG_FILE = "permission/rules_config.json";
	/** define of rule config json data */
	public static final String RULE_ITEMS = "rule_items";
	public static final String EMPTY_TEXT = "";

	/** file name of process json data */
	public static final String PROCESS_INFO_FILE = "permission/process_info_data.json";
	/** define of process json data */
	public static final String PROCESS_ITEMS = "process_items";
	/** define of a json data */
	public static final String APP = "app";
	/** define of a json data */
	public static final String TITLE = "title";
	/** define of a json data */
	public static final String EMPTY_NAME = "";
	/** define of a json data */
	public static final String PROCESS_ID = "process_id";
	/** define of a json data */
	public static final String TYPE = "type";
	/** define of a json data */
	public static final String PRIORITY = "priority";

	/** file name of intent json data */
	public static final String INTENT_INFO_FILE = "permission/intent_info_data.json";
	/** define of intent json data */
	public static final String INTENT_ITEMS = "intent_items";
	/** define of a json data */
	public static final String PACKAGE = "package";
	/** define of a json data */
	public static final String PACKAGE1 = "package1";
	/** define of a json data */
	public static final String PACKAGE2 = "package2";
	/** define of a json data */
	public static final String DATA = "data";
	/** separator used in intent extras */
	public static final String EQUAL_SIGN = "=";
	/** define of a json data */
	public static final String ACTIVITY = "activity";
	/** define of a json data */
	public static final String ACTION = "action";
	/** define of a json data */
	public static final String EMPTY_LABEL = "";
	/** define of a json data */
	public static final String RULE_VALUE = "value";

	/** file name of action json data */
	public static final String ACTION_INFO_FILE = "permission/action_info_data.json";
	/** define of action json data */
	public static final String ACTION_ITEMS = "action_items";
	/** define of a json data */
	public static final String ID_NAME = "id_name";
	/** define of a json data */
	public static final String FIND_TEXTS = "find_texts";
	/** define of a json data */
	public static final String RULE_CONDITION = "condition";
	/** define of a json data */
	public static final String VERSION = "version";

	public static final String NEED_WAIT_WINDOW = "need_wait_window";
	public static final String EXTRA = "extra";
	public static final String NEED_WAIT_TIME = "need_wait_time";
	public static final String BEHAVIOR = "behavior";
	/**
	 * json key of the node class name
	 */
	public static final String CLASS_NAME = "class_name";

	public static final String ALLOW_SKIP = "allow_skip";

	/**
	 * define of ROM json data
	 */
	public static final String ROM_INFO_FILE = "rom_info_data.json";
	/**
	 * define of ROM json data
	 */
	public static final String ROM_ITEMS = "rom_items";
	/**
	 * define of feature item json data
	 */
	public static final String FEATURE_ITEMS = "feature_items";
	/**
	 * define of feature item key json data
	 */
	public static final String RULE_KEY = "key";
	/**
	 * define of a json data
	 */
	public static final String RELATION = "relation";

	/**
	 * file name of app json data
	 */
	public static final String APP_INFO_FILE = "permission/app_info_data.json";
	/** define of app json data */
	public static final String APP_ITEMS = "app_items";
	/**
	 * define of feature item json data
	 */
	public static final String APP_FEATURE_ITEMS = "feature_items";
	/** define of a json data */
	public static final String APP_ID = "app_id";
	/** define of a json data */
	public static final String APP_NAME = "app_name";
	/** define of a json data */
	public static final String PKG_NAME = "pkg_name";
	/** define of a json data */
	public static final String APP_RULE_KEY = "key";
	/** define of a json data */
	public static final String APP_RULE_VALUE = "value";
	/** define of a json data */
	public static final String APP_RULE_CONDITION = "condition";

	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_THREE = 3;
	public static final int LEVEL_FOUR = 4;
	public static final int LEVEL_FIVE = 5;
	public static final int LEVEL_SIX = 6;
	public static final String LOCATE_NODE = "locate_node";
	public static final int LOCATE_CODE = 7;
	/** define of a json data */
	public static final String PARENT_DEEP = "parent_deep";
	/** define of a json data */
	public static final String CHILD_INDEX = "child_index";
	/** define of a json data */
	public static final String CORRECT_TEXT = "correct_text";
	/** define of a json data */
	public static final String SCROLL_NODE = "scroll_node";
	public static final String CHECK_NODE = "check_node";
	/** define of a json data */
	public static final String IDENTIFY_NODE = "identify_node";

	public static final int CHECK_CODE = 102;
	public static final int SCROLL_CODE = 101;
	public static final String CORRECT_STATUS = "correct_status";
	public static final String INTENT_ID = "intent_id";
	public static final String ACTION_ID = "action_id";
	public static final String ITEM_INDEX = "item_index";
	public static final String SCROLL_TIMES = "scroll_times";
	public static final String OPERATION_NODE = "operation_node";

	public static final String DESCRIBE = "describe";
	public static final String EMPTY_ID = "";

	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;
	public static final int CODE_THREE = 3;
	public static final int CODE_FOUR = 4;
	public static final int CODE_FIVE = 5;
	public static final int CODE_SIX = 6;
	public static final int CODE_SEVEN = 7;

	public static final int CODE_101 = 101;

	/**
	 * accessibility action ids by name
	 */
	public static final Map<String, Integer> ACTION_FLAGS = new HashMap<String, Integer>();
	static {
		if (Build.VERSION.SDK_INT >= 16) {
			ACTION_FLAGS.put("click", 16);
			ACTION_FLAGS.put("select", 4);
			ACTION_FLAGS.put("focus", 1);
			ACTION_FLAGS.put("clearfocus", 2);
			ACTION_FLAGS.put("clearselection", 8);
			ACTION_FLAGS.put("longclick", 32);
			ACTION_FLAGS.put("accessibilityfocus", 64);
			ACTION_FLAGS.put("clearaccessibilityfocus", 128);
		}
	}

	public class BroadcastKeys {
		/**
		 * broadcast to notify auto reply
		 */
		public static final String AUTO_REPLY_BROADCAST = "broadcast_notify_auto_reply";
	}

	public class FileNames {
		/**
		 * json file of rules
		 */
		public static final String RULES_FILE = "permission_rules.json";
		/**
		 * json file of rom info
		 */
		public static final String CN_PERMISSION_FILE = "cm_cn_permission.json";
		/**
		 * json file of processes
		 */
		public static final String PROCESS_FILE = "permission_process.json";
		/**
		 * json file of intents
		 */
		public static final String INTENT_FILE = "permission_intent.json";
		/**
		 * json file of actions
		 */
		public static final String ACTION_FILE = "permission_action.json";

		public static final String PHOTOS_PACKAGE = "com.google.android.apps.photos";
		public static final String PLUS_PACKAGE = "com.google.android.apps.plus";
	}

}
