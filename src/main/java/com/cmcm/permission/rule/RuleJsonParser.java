/*
 * Builds a PermissionRuleGroup tree from a JSON rule document. parse wraps the text in a
 * JSONObject and hands it to parseGroup, which reads a version and a "permission" array of rules.
 * Each rule may carry an intent and an "action" array, and each action may carry scroll, check,
 * identify, locate, operation and click node objects, each read by its own helper. Every helper
 * returns null for a null object and calls a setter only when its key is present, so absent keys
 * leave the beans' own defaults. Intent extra/data strings and locate texts containing "$" pass
 * through resolvePlaceholders, which reads the PermissionConfig singleton. Exceptions are caught
 * only in parse, which then returns null.
 */
package com.cmcm.permission.rule;

import com.cmcm.permission.sdk.modle.PermissionConfig;
import com.cmcm.permission.sdk.modle.rulebean.ActionBean;
import com.cmcm.permission.sdk.modle.rulebean.IntentBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleGroup;
import com.cmcm.permission.sdk.modle.rulebean.node.CheckNode;
import com.cmcm.permission.sdk.modle.rulebean.node.ClickNode;
import com.cmcm.permission.sdk.modle.rulebean.node.IdentifyNode;
import com.cmcm.permission.sdk.modle.rulebean.node.LocateNode;
import com.cmcm.permission.sdk.modle.rulebean.node.OperationNode;
import com.cmcm.permission.sdk.modle.rulebean.node.ScrollNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state, only key constants, so one instance can parse any number of documents;
 * placeholder results depend on PermissionConfig at the moment of each call.
 */
public class RuleJsonParser {
	private static final String CHECK_NODE_KEY = "check_node";
	public static final String CLASS_NAME_KEY = "class_name";
	private static final String CORRECT_STATUS_KEY = "correct_status";
	private static final String CORRECT_TEXT_KEY = "correct_text";
	private static final String PARENT_DEEP_KEY = "parent_deep";
	private static final String CHILD_INDEX_KEY = "child_index";
	private static final String CHECK_NODE_ID_NAME_KEY = "check_node_id_name";
	private static final String CLICK_NODE_KEY = "click_node";
	private static final String DESCRIBE_KEY = "describe";
	private static final String EXTRA_KEY = "extra";
	private static final String DATA_KEY = "data";
	private static final String OPERATION_NODE_KEY = "operation_node";
	private static final String BEHAVIOR_KEY = "behavior";
	private static final String TITLE_KEY = "title";
	private static final String TYPE_KEY = "type";
	private static final String PRIORITY_KEY = "priority";
	private static final String CHECKABLE_KEY = "checkable";
	private static final String GUIDE_ANIMATION_TYPE_KEY = "guide_animation_type";
	private static final String GUIDE_TEXT_KEY = "guide_text";
	private static final String INTENT_KEY = "intent";
	/**
	 * The "action" key has two shapes: inside an intent object it is a single string
	 * (parseIntent), inside a rule object it is an array of action objects (parseRule).
	 */
	private static final String ACTION_KEY = "action";
	private static final String ACTIVITY_KEY = "activity";
	private static final String PACKAGE_KEY = "package";
	private static final String ACTION_KEY_2 = "action";
	private static final String ID_KEY = "id";
	private static final String VERSION_KEY = "version";
	private static final String PERMISSION_KEY = "permission";
	private static final String SCROLL_NODE_KEY = "scroll_node";
	private static final String IDENTIFY_NODE_KEY = "identify_node";
	private static final String FIND_TEXTS_KEY = "find_texts";
	private static final String ALLOW_SKIP_KEY = "allow_skip";
	private static final String NOT_NEED_PERFORM_BACK_KEY = "not_need_perform_back";
	private static final String LOCATE_NODE_KEY = "locate_node";
	private static final String NEED_WAIT_WINDOW_KEY = "need_wait_window";
	private static final String NEED_WAIT_TIME_KEY = "need_wait_time";
	/**
	 * Marks placeholder keys in strings; since "$" is a regex anchor, resolvePlaceholders splits
	 * on Pattern.quote of it rather than the raw mark.
	 */
	private static final String PLACEHOLDER_MARK = "$";
	private static final String NEW_EXTRA_KEY = "new_extra";
	private static final String NEW_DATA_KEY = "new_data";

    /**
     * Reads one check node; class name, expected status and text, parent depth, child index and id
     * name are each set only when present.
     */
    private CheckNode parseCheckNode(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return null;

        CheckNode node = new CheckNode();
        if (jsonObject.has(CLASS_NAME_KEY))
            node.setClassName(jsonObject.getString(CLASS_NAME_KEY));
        if (jsonObject.has(CORRECT_STATUS_KEY)) {
            String correctStatus = jsonObject.getString(CORRECT_STATUS_KEY);
            // Any correct_status other than a case-insensitive "true" or "false" is treated as
            // "true": "FALSE" gives false, "yes" or "1" gives true, so a bad value never throws
            // here.
            if (!correctStatus.equalsIgnoreCase("true")
                    && !correctStatus.equalsIgnoreCase("false")) {
                correctStatus = "true";
            }
            node.setCorrectStatus(Boolean.parseBoolean(correctStatus));
        }
        if (jsonObject.has(CORRECT_TEXT_KEY))
            node.setCorrectText(jsonObject.getString(CORRECT_TEXT_KEY));
        // A parent_deep or child_index that is not numeric makes getInt throw, and that
        // JSONException ends the whole parse, so parse returns null.
        if (jsonObject.has(PARENT_DEEP_KEY))
            node.setParentDeep(jsonObject.getInt(PARENT_DEEP_KEY));
        if (jsonObject.has(CHILD_INDEX_KEY))
            node.setChildIndex(jsonObject.getInt(CHILD_INDEX_KEY));
        if (jsonObject.has(CHECK_NODE_ID_NAME_KEY))
            node.setCheckNodeIdName(jsonObject.optString(CHECK_NODE_ID_NAME_KEY));

        return node;
    }

	/**
	 * 解析点击节点
	 */
	private ClickNode parseClickNode(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null)
			return null;

		ClickNode node = new ClickNode();

        if (jsonObject.has(CLASS_NAME_KEY)) {
            node.setClassName(jsonObject.optString(CLASS_NAME_KEY));
        }

		return node;
	}

	/**
	 * 解析要识别的节点
	 */
	private IdentifyNode parseIdentifyNode(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null)
			return null;

		IdentifyNode node = new IdentifyNode();
		// allow_skip goes through getBoolean, so a value that is neither a boolean nor a
		// "true"/"false" string throws and aborts the parse.
		if (jsonObject.has(ALLOW_SKIP_KEY))
			node.setAllowSkip(jsonObject.getBoolean(ALLOW_SKIP_KEY));

		// Identify texts are stored exactly as written; unlike locate texts, "$" marks here are
		// not resolved.
		if (jsonObject.has(FIND_TEXTS_KEY)) {
			JSONArray array = jsonObject.getJSONArray(FIND_TEXTS_KEY);
			if (array != null) {
				List<String> textList = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					textList.add(array.getString(i));
				}
				node.setFindTextList(textList);
			}
		}

		return node;
	}

	/**
	 * 解析intent动作
	 */
	private IntentBean parseIntent(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;

		IntentBean bean = new IntentBean();
		// Field mapping: "activity" becomes the class name and "describe" the title; only
		// new_extra and new_data feed the extra pair and data URI.
		if (jsonObject.has(ACTION_KEY))
			bean.setAction(jsonObject.getString(ACTION_KEY));
		if (jsonObject.has(ACTIVITY_KEY))
			bean.setClassName(jsonObject.getString(ACTIVITY_KEY));
		if (jsonObject.has(DESCRIBE_KEY))
			bean.setTitle(jsonObject.getString(DESCRIBE_KEY));
		if (jsonObject.has(PACKAGE_KEY))
			bean.setPackageName(jsonObject.getString(PACKAGE_KEY));
		// Placeholder resolution runs only when the mark is present, so plain strings are kept
		// unchanged and never replaced by the empty string resolvePlaceholders can return.
		if (jsonObject.has(NEW_EXTRA_KEY)) {
			String extra = jsonObject.getString(NEW_EXTRA_KEY);
			if (extra.contains(PLACEHOLDER_MARK)) {
				extra = resolvePlaceholders(extra);
			}
			bean.setExtraPair(extra);
		}
		if (jsonObject.has(NEW_DATA_KEY)) {
			String data = jsonObject.getString(NEW_DATA_KEY);
			if (data.contains(PLACEHOLDER_MARK)) {
				data = resolvePlaceholders(data);
			}
			bean.setDataUri(data);
		}
		return bean;
	}

	/**
	 * 解析要定位的节点
	 */
	private LocateNode parseLocateNode(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null)
			return null;

		LocateNode node = new LocateNode();
		if (jsonObject.has(FIND_TEXTS_KEY)) {
			JSONArray array = jsonObject.getJSONArray(FIND_TEXTS_KEY);
			if (array != null) {
				List<String> textList = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					String text = array.getString(i);
					// Each find text is resolved on its own, and list order matches the JSON array
					// order.
					if (text.contains(PLACEHOLDER_MARK)) {
						text = resolvePlaceholders(text);
					}
					textList.add(text);
				}
				node.setFindTextList(textList);
			}
		}

		return node;
	}

	/**
	 * 解析操作控件
	 */
	private OperationNode parseOperationNode(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null)
			return null;

		OperationNode node = new OperationNode();
		if (jsonObject.has(BEHAVIOR_KEY))
			node.setBehavior(jsonObject.getString(BEHAVIOR_KEY));

		return node;
	}

	/**
	 * 解析权限规则
	 */
	private PermissionRuleBean parseRule(JSONObject object) throws JSONException {
		// A rule's title, type, priority, checkable flag, guide animation, guide texts, intent and
		// action list are each filled only when their keys exist.
		if (object == null)
			return null;

		PermissionRuleBean bean = new PermissionRuleBean();
		if (object.has(TITLE_KEY))
			bean.setTitle(object.getString(TITLE_KEY));

		if (object.has(TYPE_KEY))
			bean.setType(object.getInt(TYPE_KEY));
		if (object.has(PRIORITY_KEY))
			bean.setPriority(object.getInt(PRIORITY_KEY));

		if (object.has(CHECKABLE_KEY)) {
			// Only 0 and 1 are recognised: 0 sets false, 1 sets true, any other integer (say 2)
			// calls no setter; a missing key sets true.
			int status = object.getInt(CHECKABLE_KEY);
			if (status == 0)
				bean.setCheckable(false);
			else if (status == 1)
				bean.setCheckable(true);
		} else {
			bean.setCheckable(true);
		}

		if (object.has(GUIDE_ANIMATION_TYPE_KEY))
			bean.setGuideAnimationType(object.getInt(GUIDE_ANIMATION_TYPE_KEY));
		if (object.has(GUIDE_TEXT_KEY)) {
			// optJSONArray yields null when guide_text is not an array, so a wrong type here is
			// skipped quietly instead of aborting as the getJSONArray reads elsewhere do.
			JSONArray jsonArray = object.optJSONArray(GUIDE_TEXT_KEY);
			if (jsonArray != null) {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.getString(i));
				}
				bean.setGuideTextList(list);
			}

		}

		if (object.has(INTENT_KEY)) {
			IntentBean intentBean = parseIntent(object.getJSONObject(INTENT_KEY));
			bean.setIntentBean(intentBean);
		}

		if (object.has(ACTION_KEY)) {
			// Here "action" must be an array; a string value makes getJSONArray throw and the
			// whole parse fail.
			JSONArray array = object.getJSONArray(ACTION_KEY);
			if (array != null) {
				List<ActionBean> actionBeanList = new ArrayList<ActionBean>();
				for (int i = 0; i < array.length(); i++) {
					// Actions keep their array order; an element that is not an object throws and
					// aborts the parse.
					actionBeanList.add(parseAction(array.getJSONObject(i)));
				}
				bean.setActionBeanList(actionBeanList);
			}
		}

		return bean;
	}

	/**
	 * 解析权限规则组
	 */
	private PermissionRuleGroup parseGroup(JSONObject jsonObject)
			throws JSONException {

		if (jsonObject == null)
			return null;

		PermissionRuleGroup group = new PermissionRuleGroup();
		if (jsonObject.has(VERSION_KEY))
			group.setVersion(jsonObject.getInt(VERSION_KEY));

		if (jsonObject.has(PERMISSION_KEY)) {
			JSONArray array = jsonObject.getJSONArray(PERMISSION_KEY);
			if (array != null) {
				List<PermissionRuleBean> ruleList = new ArrayList<PermissionRuleBean>();
				for (int i = 0; i < array.length(); i++) {
					// Rules keep their order in the "permission" array; one malformed rule fails
					// the whole group.
					ruleList.add(parseRule(array.getJSONObject(i)));
				}
				group.setRuleList(ruleList);
			}
		}

		return group;
	}

	/**
	 * 解析可滚动控件
	 */
	private ScrollNode parseScrollNode(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null)
			return null;

		ScrollNode node = new ScrollNode();
		if (jsonObject.has(CLASS_NAME_KEY))
			node.setClassName(jsonObject.getString(CLASS_NAME_KEY));

		return node;
	}

	/**
	 * 对外提供的解析接口
	 */
	public PermissionRuleGroup parse(String json) {
		PermissionRuleGroup group = null;
		try {
			// Input that is not a JSON object, or any exception from the helpers, lands in the
			// catch below.
			JSONObject jsonObject = new JSONObject(json);
			group = parseGroup(jsonObject);
		} catch (Exception e) {
			// The exception is only printed, never rethrown, so callers must treat a null result
			// as failure.
			e.printStackTrace();
		}
		return group;
	}

	/**
	 * 解析动作
	 */
	private ActionBean parseAction(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null)
			return null;

		ActionBean bean = new ActionBean();

		// Scalar fields first, then each present node key is parsed by its helper; all keys are
		// independent, so an action may carry any mix of nodes.
		if (jsonObject.has(ID_KEY))
			bean.setActionId(jsonObject.getInt(ID_KEY));
		if (jsonObject.has(DESCRIBE_KEY))
			bean.setDescribe(jsonObject.getString(DESCRIBE_KEY));
		if (jsonObject.has(NEED_WAIT_TIME_KEY))
			bean.setNeedWaitTime(jsonObject.getInt(NEED_WAIT_TIME_KEY));
		if (jsonObject.has(NEED_WAIT_WINDOW_KEY))
			bean.setNeedWaitWindow(jsonObject.getBoolean(NEED_WAIT_WINDOW_KEY));

		// getJSONObject throws if a node key holds a non-object value, which aborts the parse
		// rather than skipping the node.
		if (jsonObject.has(SCROLL_NODE_KEY)) {
			ScrollNode scrollNode = parseScrollNode(jsonObject
					.getJSONObject(SCROLL_NODE_KEY));
			bean.setScrollNode(scrollNode);
		}
		if (jsonObject.has(CHECK_NODE_KEY)) {
			CheckNode checkNode = parseCheckNode(jsonObject
					.getJSONObject(CHECK_NODE_KEY));
			bean.setCheckNode(checkNode);
		}
		if (jsonObject.has(IDENTIFY_NODE_KEY)) {
			IdentifyNode identifyNode = parseIdentifyNode(jsonObject
					.getJSONObject(IDENTIFY_NODE_KEY));
			bean.setIdentifyNode(identifyNode);
		}

		if (jsonObject.has(LOCATE_NODE_KEY)) {
			LocateNode locateNode = parseLocateNode(jsonObject
					.getJSONObject(LOCATE_NODE_KEY));
			bean.setLocateNode(locateNode);
		}

		if (jsonObject.has(OPERATION_NODE_KEY)) {
			OperationNode operationNode = parseOperationNode(jsonObject
					.getJSONObject(OPERATION_NODE_KEY));
			bean.setOperationNode(operationNode);
		}

		if (jsonObject.has(CLICK_NODE_KEY)) {
			ClickNode clickNode = parseClickNode(jsonObject
					.getJSONObject(CLICK_NODE_KEY));
			bean.setClickNode(clickNode);
		}

		if (jsonObject.has(NOT_NEED_PERFORM_BACK_KEY))
			bean.setNotNeedPerformBack(jsonObject
					.getBoolean(NOT_NEED_PERFORM_BACK_KEY));

		return bean;
	}

	/**
	 * 解析占位符
	 */
	private String resolvePlaceholders(String orig) {
		// Returns "" when no config or extras map exists, so the caller's string is replaced by an
		// empty one, not kept.
		PermissionConfig conf = PermissionConfig.getInstance();
		if (conf == null)
			return "";

		Map<String, String> extras = conf.getExtras();
		if (extras == null) {
			return "";
		}

		// String.split drops trailing empty parts: "abc$" gives ["abc"], length 1, and the method
		// returns "", while "$key" gives ["", "key"].
		String[] splits = orig.split(Pattern.quote(PLACEHOLDER_MARK));
		if (splits.length < 2)
			return "";

		// only the segment right after the first mark is treated as a key
		String key = splits[1];
		// An unknown key stays as literal text; with extras {k1=V}, "a$k1$b$k2" becomes "aVbk2",
		// since later segments are never looked up.
		if (extras.containsKey(key)) {
			splits[1] = extras.get(key);
		}

		// Re-joining the parts drops every mark: "a$x$b" with no entry for x yields "axb".
		String rst = "";
		int len = splits.length;
		for (int i = 0; i < len; i++) {
			rst = rst + splits[i];
		}
		return rst;
	}
}
