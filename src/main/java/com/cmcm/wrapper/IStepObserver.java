package com.cmcm.wrapper;

import androidx.annotation.Keep;

import com.cmcm.common.base.IObserver;

/**
 * 订阅权限流程步骤状态的监听
 */
@Keep
public interface IStepObserver extends IObserver {
	int ID_START = 1000;

	int MODE_AUTO = 1;
	/**
	 * 1 << 1, i.e. 2.
	 */
	int MODE_MANUALLY = MODE_AUTO << 1;

	/**
	 * These differ from the ICallback results: here 0 is success, while RESULT_SUCCESS is 1.
	 */
	int STATUS_CANCEL = 1;
	int STATUS_FAILED = -1;
	int STATUS_SUCCESSFUL = 0;

	/**
	 * @param mode     {@link #MODE_AUTO} 或 {@link #MODE_MANUALLY}
	 */
	void onStepStart(int key, int mode);

	/**
	 * @param mode     {@link #MODE_AUTO} 或 {@link #MODE_MANUALLY}
	 * @param status   {@link #STATUS_SUCCESSFUL}, {@link #STATUS_CANCEL} 或 {@link #STATUS_FAILED}
	 */
	void onStepEnd(int key, int mode, int status);
}
