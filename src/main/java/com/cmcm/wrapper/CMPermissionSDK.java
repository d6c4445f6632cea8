/*
 * Single entry point that splits permission codes into runtime and special kinds and sends each
 * kind to its own back end: runtime codes go to PermissionRequester and special codes to
 * PermissionRequestManager. initialize must succeed first and store the config; until then check
 * returns false and request refuses to start. A request first checks every code, then takes a
 * runtime-only, special-only or mixed path, and the mixed path asks for runtime codes before
 * special ones. Results reach the caller through a wrapper that reposts them to the main thread.
 */
package com.cmcm.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cmcm.SuperFingerAnimator;
import com.cmcm.common.utils.MainThreadHandler;
import com.cmcm.permission.accessibility.fix.PermissionFixSession;
import com.cmcm.permission.sdk.util.Logger;
import com.cmcm.permission.sdk.util.PermissionHelper;
import com.cmcm.runtimepermission.sdk.IRuntimePermissionHelper;
import com.cmcm.runtimepermission.sdk.PermissionRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CMPermissionSDK(访问单例 CMPermissionSDK.getInstance())提供两种权限的请求功能, 分别是 RuntimePermission 和 SpecialPermission,
 * 在本SDK里它们可以统一请求和授权。
 * <p/>
 * 请统一使用{@link #request(Context, int[], ICallback)}
 * 以及{@link #check(Context, int[])} 进行权限请求和检测。
 */
@Keep
public class CMPermissionSDK {

	/**
	 * 权限请求结果回调
	 */
	@Keep
	public interface ICallback {
		/**
		 * The runtime path reports SUCCESS or FAILED; the special path forwards whatever int the
		 * fix session reports, unchanged.
		 */
		int RESULT_SUCCESS = 1;
		int RESULT_FAILED = 2;
		int RESULT_CANCEL = 3;
		int RESULT_UNKNOWN = 4;

		void onCallback(int result);
	}

	public enum PermissionType {
		TYPE_RUNTIME, // 运行时权限
		TYPE_SPECIAL; // 权限设置
	}

	private static final String TAG = "CMPermissionSdk";

	/**
	 * Volatile, so a config stored by initialize on one thread is seen by check and request on
	 * others; null means not initialized.
	 */
	private volatile CMPermissionConfig mConfig;

	private CMPermissionSDK() {
	}

	/**
	 * 先请求运行时权限, 成功后再请求特殊权限。
	 */
	private boolean mixingRequest(final Context context, int[] runtimeCodes,
			final int[] specialCodes, final ICallback callback,
			final boolean checkGranted, final boolean svr) {
		// A non-success runtime result ends the chain, so no special codes are requested; on
		// success, special codes are requested with the same callback, whose result becomes the
		// final one. If requestRuntime returns false, for example for a non-Activity context, the
		// callback never fires.
		return requestRuntime(context, runtimeCodes, new ICallback() {
			@Override
			public void onCallback(int result) {
				if (result != RESULT_SUCCESS && callback != null) {
					callback.onCallback(result);
				} else {
					requestSpecial(context, specialCodes, callback, checkGranted, svr);
				}
			}
		});
	}

	private boolean requestRuntime(Context context, int[] codes, final ICallback callback) {
		if (callback == null || context == null || codes == null || codes.length == 0) {
			return false;
		}

		// The runtime request needs an Activity; any other Context fails here and the callback is
		// never invoked.
		if (!(context instanceof Activity)) {
			Logger.error(TAG, "--- context is not instanceof Activity ---");
			return false;
		}

		IRuntimePermissionHelper.Callback cb = new IRuntimePermissionHelper.Callback() {
			@Override
			public void onAllGranted() {
				callback.onCallback(ICallback.RESULT_SUCCESS);
			}

			@Override
			public void onDenied(IRuntimePermissionHelper runtimeHelper,
					List <String> denied) {
				callback.onCallback(ICallback.RESULT_FAILED);
			}
		};

		PermissionRequester.requestCodes(codes, (Activity) context, true, cb);

		return true;
	}

	private boolean requestSpecial(Context context, int[] codes, final ICallback callback, boolean checkGranted, boolean svr) {
		if (callback == null || context == null || codes == null || codes.length == 0) {
			return false;
		}

		PermissionFixSession.FixCallback cb = new PermissionFixSession.FixCallback() {
			@Override
			public void onFixResult(int result) {
				callback.onCallback(result);
			}
		};

		// The svr flag survives only when a config exists and both coverWindowView and
		// activityView are set; otherwise it is turned off.
		if (svr) {
			CMPermissionConfig config = getConfig();
			svr = config != null && config.getCoverWindowView() != null && config.getActivityView() != null;
		}

		if (checkGranted) {
			PermissionRequestManager.getInstance()
					.requestPermissions(codes, cb, context, svr);
		} else {
			PermissionRequestManager.getInstance()
					.requestFixPermissions(codes, cb, context, svr);
		}

		return true;
	}

	/**
	 * Succeeds only when the context's package name equals the fixed name below, and initialize
	 * depends on this.
	 */
	private boolean verify(Context context) {
		if (context == null) {
			return false;
		}

		final String oldPkgName = "com.example.hostapp";
		return TextUtils.equals(context.getPackageName(), oldPkgName);
	}

	/**
	 * The holder creates the instance on the first getInstance call, and JVM class initialization
	 * makes that creation happen once.
	 */
	private static final class SingletonHolder {
		static final CMPermissionSDK instance = new CMPermissionSDK();
	}

	/**
	 * 不触发系统的权限请求，检测权已开启限是否为true。
	 *
	 * @param context 上下文
	 * @param codes   要检测的权限码
	 * @return 如果所有权限都已开启则为 true, 若有任一权限没有开启则为false
	 */
	public boolean check(Context context, int[] codes) {
		if (mConfig == null || context == null || codes == null || codes.length == 0) {
			return false;
		}

		List <Integer> runtimeList = new ArrayList <>(codes.length / 2);
		List <Integer> specialList = new ArrayList <>(codes.length / 2);

		getIdsGroupByPermissionType(codes, runtimeList, specialList);

		boolean result = true;

		// Runtime codes are checked first; the special check runs only if every runtime code is
		// granted, so one denied runtime code returns false without querying special permissions.
		if (!runtimeList.isEmpty()) {
			int[] runtimeCodes = SuperFingerAnimator.toIntArray(runtimeList);
			result = PermissionRequester
					.areGrantedCodes(context, runtimeCodes);
		}

		if (result && !specialList.isEmpty()) {
			int[] specialCodes = SuperFingerAnimator.toIntArray(specialList);
			result = PermissionRequestManager.getInstance().
					checkPermissions(context, specialCodes);
		}

		return result;
	}

	/**
	 * 此 config 在 {@link #initialize(Context, CMPermissionConfig)} 成功调用后才有值
	 */
	public CMPermissionConfig getConfig() {
		return mConfig;
	}

	public static CMPermissionSDK getInstance() {
		return SingletonHolder.instance;
	}

	private void getIdsGroupByPermissionType(
			int[] originalArray,
			List <Integer> runtimeList,
			List <Integer> notRuntimeList) {

		if (originalArray == null || originalArray.length == 0
				|| runtimeList == null || notRuntimeList == null) {
			return;
		}

		for (int item : originalArray) {
			PermissionType type = getPermissionType(item);
			if (PermissionType.TYPE_RUNTIME == type) {
				runtimeList.add(item);
			} else {
				notRuntimeList.add(item);
			}
		}
	}

	public int getPermissionIdByName(String rps_name) {
		return PermissionRequester.codeForName(rps_name);
	}

	/**
	 * Codes at or above 10001 count as runtime and all lower codes as special: 10001 is runtime
	 * and 10000 is special.
	 */
	public PermissionType getPermissionType(int code) {
		if (code >= 10001) {
			return PermissionType.TYPE_RUNTIME;
		} else {
			return PermissionType.TYPE_SPECIAL;
		}
	}

	/**
	 * Checks each ID on its own. A failing runtime ID is always listed, while a failing special ID
	 * is listed only if PermissionHelper.checkPermission with argument 40 also returns true.
	 * Before initialize every check fails, so every runtime ID given is returned.
	 */
	public List <Integer> getUnAuthoritiesPermissions(
			Context context, int[] ids) {

		if (ids == null || ids.length == 0) {
			return Collections.emptyList();
		}

		List <Integer> denied = new ArrayList <>();
		for (int id : ids) {
			PermissionType type = getPermissionType(id);
			if (!check(context, new int[]{id})) {
				if (type == PermissionType.TYPE_RUNTIME) {
					denied.add(id);
				} else if (PermissionHelper
						.checkPermission(context, 40, id)) {
					denied.add(id);
				}
			}
		}

		return denied;
	}

	/**
	 * 初始化SDK
	 *
	 * @param context 上下文
	 * @param config  配置参数请参见 {@link CMPermissionConfig}
	 */
	public void initialize(Context context, CMPermissionConfig config) {
		// A null config or a mismatched package name logs an error and returns, leaving any
		// earlier config in place.
		if (config == null || !verify(context)) {
			Logger.error("CMPermissionSDK", "初始化SDK失败, 当前AAR适用于包名为 com.example.hostapp " +
					"的项目! 请通过权限SDK项目为 " + context.getPackageName() + " 输出对应的AAR!");
			return;
		}

		Logger.info(TAG, "权限SDK初始化成功!");

		// Stored before the runtime view class and PermissionRequestManager are set up, so
		// getConfig already returns it while initPermissionSdk runs.
		mConfig = config;

		PermissionRequester.setViewClass(mConfig.getRuntimeViewCls());

		PermissionRequestManager.getInstance()
				.initPermissionSdk(context);
	}

	public boolean isNeedPermission(Context context, int code) {
		if (getPermissionType(code) == PermissionType.TYPE_RUNTIME) {
			return true;
		} else {
			// 特殊权限, 需要判断是否具备使用权限
			return PermissionHelper.checkPermission(context, 40, code);
		}
	}

	/**
	 * 请求权限, 所有权限都已开启时直接回调 {@link ICallback#RESULT_SUCCESS}。
	 *
	 * @param context  上下文, 请求运行时权限时必须是 Activity
	 * @param codes    要获取的权限码
	 * @param callback 在主线程接收请求结果
	 * @param checked  为 true 时特殊权限通过 requestPermissions 请求, 否则通过 requestFixPermissions 请求
	 * @param svr      仅当配置了 coverWindowView 与 activityView 时生效
	 * @return 请求未能发起时为 false
	 */
	public boolean request(Context context, int[] codes, final ICallback callback,
			final boolean checked, final boolean svr) {
		if (mConfig == null || context == null || codes == null || callback == null) {
			Logger.error(TAG, "--- request error config = " + mConfig + ", context = " + context);
			return false;
		}

		// Because of this wrapping, even the immediate success below reaches the caller through a
		// main-thread post, after request has already returned true.
		final ICallback scb = new MainThreadCallback(callback);

		if (check(context, codes)) {
			scb.onCallback(ICallback.RESULT_SUCCESS);
			return true;
		}

		List <Integer> runtimeList = new ArrayList <>(codes.length / 2);
		List <Integer> notRuntimeList = new ArrayList <>(codes.length / 2);

		getIdsGroupByPermissionType(codes, runtimeList, notRuntimeList);

		// An empty codes array reaches the mixed branch with two empty arrays, where
		// requestRuntime returns false, so request returns false and no callback fires.
		if (!runtimeList.isEmpty() && notRuntimeList.isEmpty()) {
			// The full codes array is passed, and in this branch it holds only runtime codes.
			return requestRuntime(context, codes, scb);
		} else if (runtimeList.isEmpty() && !notRuntimeList.isEmpty()) {
			return requestSpecial(context, codes, scb, checked, svr);
		} else {
			return mixingRequest(context, SuperFingerAnimator.toIntArray(runtimeList),
					SuperFingerAnimator.toIntArray(notRuntimeList), scb, checked, svr);
		}
	}

	/**
	 * 请求权限, 等同于 {@link #request(Context, int[], ICallback, boolean, boolean)} 传入 true, true。
	 *
	 * @param context  上下文
	 * @param codes    要获取的权限码
	 * @param callback 在主线程接收请求结果
	 * @return 请求未能发起时为 false
	 */
	public boolean request(Context context, int[] codes, final ICallback callback) {
		return request(context, codes, callback, true, true);
	}

	/**
	 * Adds the observer to the StepNotifier singleton; unScribeStepObserver removes it from the
	 * same notifier.
	 */
	public void scribeStepObserver(IStepObserver observer) {
		StepNotifier.getInstance().scribe(observer);
	}

	public void unScribeStepObserver(IStepObserver observer) {
		StepNotifier.getInstance().unScribe(observer);
	}

	private static final class MainThreadCallback implements ICallback {

		private ICallback wrapped;

		private MainThreadCallback(ICallback callback) {
			wrapped = callback;
		}

		@Override
		public void onCallback(final int result) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (wrapped != null) {
						wrapped.onCallback(result);
					}
				}
			};

			// Posting moves the result off the caller's thread and queues it behind any work
			// already waiting on the main looper.
			MainThreadHandler.getMainHandler().post(r);
		}
	}

}
