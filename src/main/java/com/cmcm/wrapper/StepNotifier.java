package com.cmcm.wrapper;

import com.cmcm.common.base.AbsScribe;

/**
 * 把权限流程的步骤通知给订阅的 {@link IStepObserver}
 */
public class StepNotifier extends AbsScribe<IStepObserver> {

	private static final class Holder {
		static final StepNotifier instance = new StepNotifier();
	}

	private StepNotifier() {
	}

	public static StepNotifier getInstance() {
		return Holder.instance;
	}

	public void notifyStepStart(int key, int mode) {
		for (IStepObserver observer : getObservers()) {
			observer.onStepStart(key, mode);
		}
	}

	public void notifyStepEnd(int key, int mode, int status) {
		for (IStepObserver observer : getObservers()) {
			observer.onStepEnd(key, mode, status);
		}
	}
}
