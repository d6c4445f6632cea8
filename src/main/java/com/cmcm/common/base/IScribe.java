package com.cmcm.common.base;

import androidx.annotation.Keep;

/**
 * 观察者接口，允许主动注册和反注册。<br/>
 *
 * @param <T> 观察者。
 */
@Keep
public interface IScribe<T extends IObserver> {

    /**
     * 主动注册观察者。
     * @param iObserver 观察者。
     */
    void scribe(T iObserver);

    /**
     * 主动反注册观察者。
     * @param iObserver 观察者。
     */
    void unScribe(T iObserver);
}
