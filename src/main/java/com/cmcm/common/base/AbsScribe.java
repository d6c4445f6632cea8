/*
 * Keeps a list of observers that several threads can share. Registering and removing lock the list
 * and skip observers that are already present or absent. Subclasses read the observers through
 * getObservers, which copies the list under the same lock, so they can iterate while other threads
 * register or unregister.
 */
package com.cmcm.common.base;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者接口的实现。<br/>
 *
 * @param <T> 观察者接口。
 */
@Keep
public class AbsScribe<T extends IObserver> implements IScribe<T> {

    private final List<T> mObservers = new ArrayList<>();

    /**
     * 返回观察者列表快照。
     * @return 返回观察者列表快照。
     */
    protected List<T> getObservers() {
        List<T> clone;
        synchronized (mObservers) {
            // An empty list is returned as the live internal list rather than a copy, so a caller
            // must not add to it; only a non-empty list is copied.
            if (mObservers.isEmpty()) {
                return mObservers;
            }

            clone = new ArrayList<>(mObservers.size());
            clone.addAll(mObservers);
        }
        return clone;
    }

    /**
     * 主动注册观察者。
     * @param t 观察者。
     */
    @Override
    public void scribe(T t) {
        synchronized (mObservers) {
            // contains() relies on equals, so an observer equal to one already registered is not
            // added a second time.
            if (mObservers.contains(t)) {
                return;
            }

            mObservers.add(t);
        }
    }

    /**
     * 主动反注册观察者。
     * @param t 观察者。
     */
    @Override
    public void unScribe(T t) {
        synchronized (mObservers) {
            // Removing an observer that was never registered does nothing.
            if (!mObservers.contains(t)) {
                return;
            }

            mObservers.remove(t);
        }
    }
}
