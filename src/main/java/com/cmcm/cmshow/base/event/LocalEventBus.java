/*
 * In-process event bus with no binder and no parcelling: listeners register per action, and post
 * hands the same KEvent object to each of them. Delivery is always deferred by posting to the main
 * looper, even when post is called on the main thread, so listeners run on the main thread after
 * post returns. LOCK guards the listener map during both registration and dispatch.
 */
package com.cmcm.cmshow.base.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalEventBus {
    private static final Object LOCK = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, List<KEventListener>> listeners = new HashMap<>();


    public static LocalEventBus getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holds LOCK while calling listeners. The lock is reentrant, and the copied list keeps a
     * listener that adds or removes listeners from disturbing this loop. A listener that throws
     * does not stop the rest. Every listener gets the same event instance, so changes one makes to
     * its extras are seen by the next.
     */
    private void dispatch(KEvent event) {
        String action = event.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        synchronized (LOCK) {
            List<KEventListener> listeners = this.listeners.get(action);
            if (listeners == null) {
                return;
            }
            for (KEventListener listener : new ArrayList<>(listeners)) {
                try {
                    listener.onEvent(event);
                } catch (Throwable t) {
                    //ignore
                }
            }
        }
    }

    public void post(final KEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getAction())) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }


    /**
     * Adding the same listener twice for one action is ignored; the first listener for an action
     * creates its list.
     */
    public void addListener(String action, KEventListener listener) {
        if (listener == null || TextUtils.isEmpty(action)) {
            return;
        }
        synchronized (LOCK) {
            List<KEventListener> found = listeners.get(action);
            if (found == null) {
                List<KEventListener> list = new ArrayList<>();
                listeners.put(action, list);
                list.add(listener);
            } else {
                if (!found.contains(listener)) {
                    found.add(listener);
                }
            }
        }
    }

    /**
     * A null listener drops every listener for the action; removing the last one leaves an empty
     * list, which dispatch simply iterates.
     */
    public void removeListener(String action, KEventListener listener) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        synchronized (LOCK) {
            if (listener == null) {
                listeners.remove(action);
            } else {
                List<KEventListener> list = listeners.get(action);
                if (list == null || list.isEmpty()) {
                    return;
                }
                list.remove(listener);
            }
        }
    }

    public void clear() {
        synchronized (LOCK) {
            listeners.clear();
        }
    }

    private static final class SingletonHolder {
        static final LocalEventBus INSTANCE = new LocalEventBus();
    }

    private LocalEventBus() {
    }

}
