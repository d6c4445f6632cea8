package com.cmcm.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.accessibility.fix.PermissionRuleSet;
import com.cmcm.permission.app.ContextHolder;
import com.cmcm.permission.rom.download.RomConfigDownloader;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.semiautomatic.PermissionFixControlActivity;
import com.cmcm.permission.sdk.util.PermissionHelper;

import java.util.Iterator;
import java.util.List;

/**
 * 特殊权限(权限码 &lt; 10001)的检查与请求。规则取自场景 40 (应用的全部权限)。
 */
public class PermissionRequestManager {

	/**
	 * 应用全部权限的场景
	 */
	public static final int SCENE_ALL = 40;

	private static final class Holder {
		static final PermissionRequestManager instance = new PermissionRequestManager();
	}

	/**
	 * 最近一次请求的规则
	 */
	private volatile PermissionRuleSet request;

	/**
	 * 最近一次请求的结果回调
	 */
	private volatile PermissionFixSession.FixCallback callback;

	private PermissionRequestManager() {
	}

	public static PermissionRequestManager getInstance() {
		return Holder.instance;
	}

	/**
	 * 保存应用 Context, 准备配置目录; 配置了 romUrl 与 ruleUrl 时检查配置更新
	 */
	public void initPermissionSdk(Context context) {
		ContextHolder.getInstance().setContext(context.getApplicationContext());
		PermissionConfigManager.getInstance();
		CMPermissionConfig config = CMPermissionSDK.getInstance().getConfig();
		if (config != null && !TextUtils.isEmpty(config.getRomUrl())
				&& !TextUtils.isEmpty(config.getRuleUrl())) {
			new RomConfigDownloader().start();
		}
	}

	/**
	 * 只有未开启且在场景 40 里的权限算作缺少
	 */
	public boolean checkPermissions(Context context, int[] codes) {
		return PermissionHelper.areAllTypesGranted(context, codes);
	}

	/**
	 * 请求 codes 里还没有开启的权限; 都已开启(或场景 40 不含它们)时直接回调 1
	 */
	public void requestPermissions(int[] codes, PermissionFixSession.FixCallback cb,
			Context context, boolean svr) {
		request(codes, cb, context, svr, true);
	}

	/**
	 * 请求 codes 里的全部权限(包括已开启的), 引导用户逐个确认
	 */
	public void requestFixPermissions(int[] codes, PermissionFixSession.FixCallback cb,
			Context context, boolean svr) {
		request(codes, cb, context, svr, false);
	}

	public PermissionRuleSet getRequest() {
		return request;
	}

	/**
	 * 其他入口 (如 PermissionMessengerService) 自建的修复会话, 其规则即为当前请求
	 */
	public void setRequest(PermissionRuleSet request) {
		this.request = request;
	}

	/**
	 * 最近一次请求的结果回调, 由修复页面 (PermissionFixControlActivity) 回报结果
	 */
	public PermissionFixSession.FixCallback getCallback() {
		return callback;
	}

	/**
	 * 每条规则都有可自动执行的动作时才能自动修复
	 */
	public boolean validateRules(List<PermissionRuleBean> rules) {
		if (rules == null || rules.isEmpty()) {
			return false;
		}
		for (PermissionRuleBean rule : rules) {
			if (rule == null || rule.getActionBeanList() == null || rule.getActionBeanList().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private void request(int[] codes, PermissionFixSession.FixCallback cb, Context context,
			boolean svr, boolean skipGranted) {
		ContextHolder.getInstance().setContext(context.getApplicationContext());
		PermissionRuleSet set = new PermissionRuleSet();
		set.loadForType(SCENE_ALL);
		Iterator<PermissionRuleBean> it = set.rules.iterator();
		while (it.hasNext()) {
			PermissionRuleBean rule = it.next();
			if (!contains(codes, rule.getType())
					|| (skipGranted && PermissionHelper.queryPermissionState(context, rule.getType(), 2) == 3)) {
				it.remove();
			}
		}
		request = set;
		callback = cb;

		if (set.rules.isEmpty()) {
			if (cb != null) {
				cb.onFixResult(CMPermissionSDK.ICallback.RESULT_SUCCESS);
			}
			return;
		}

		if (svr) {
			Intent intent = new Intent(context, PermissionFixControlActivity.class);
			intent.putExtra(PermissionFixControlActivity.EXTRA_CODE, SCENE_ALL);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else {
			new PermissionFixSession(context, set).startFix(cb);
		}
	}

	private static boolean contains(int[] codes, int type) {
		if (codes == null) {
			return false;
		}
		for (int code : codes) {
			if (code == type) {
				return true;
			}
		}
		return false;
	}
}
