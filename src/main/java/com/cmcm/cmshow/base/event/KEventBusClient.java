/*
 * Process-wide client for the service-based bus. It binds KEventBusService, registers one observer
 * stub with it, sends events through it, and fans incoming events out to local listeners keyed by
 * action. Binding is asynchronous, so init and send queue their work in pendingTasks while no
 * service is connected, and onServiceConnected drains that queue in order under CONNECT_LOCK. init
 * must run before send, because binding needs the stored context. Incoming events arrive on a
 * binder thread and are posted to the main looper, so every listener runs on the main thread.
 */
package com.cmcm.cmshow.base.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class KEventBusClient {
    /**
     * CONNECT_LOCK guards service, connecting and pendingTasks, and LISTENER_LOCK guards the
     * listeners map. The constructor is private and only SingletonHolder creates an instance, so
     * these static locks act per client.
     */
    private static final Object CONNECT_LOCK = new Object();
    private static final Object LISTENER_LOCK = new Object();
    private volatile boolean connecting = false;
    private volatile IKEventBus service;
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Setting service and draining the queue under one lock means an enqueue racing with
            // this either lands in the queue before the drain or waits and then runs directly, so
            // earlier work keeps its order.
            synchronized (CONNECT_LOCK) {
                connecting = false;
                KEventBusClient.this.service = IKEventBus.Stub.asInterface(service);
                runPendingTasks();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (CONNECT_LOCK) {
                connecting = false;
                // After a disconnect, the next call binds again and queues its work. The observer
                // registers again once the service reconnects.
                service = null;
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        registerObserver();
                    }
                });
            }
        }
    };
    private final IKEventObserver.Stub observerStub = new IKEventObserver.Stub() {
        @Override
        public void onEvent(KEvent payload) {
            dispatchToListeners(payload);
        }
    };
    private Queue<Runnable> pendingTasks = new LinkedList<>();
    private Map<String, List<KEventListener>> listeners = new HashMap<>();

    /**
     * Returns true only when a service is already connected. Otherwise it starts at most one bind
     * and returns false, so the caller must queue its work. The unlocked checks are a fast path;
     * repeating them under CONNECT_LOCK stops two threads from both calling bindService.
     */
    private boolean ensureServiceBound() {
        if (service != null) {
            return true;
        }
        if (connecting) {
            return false;
        }
        synchronized (CONNECT_LOCK) {
            if (service != null) {
                return true;
            }
            if (connecting) {
                return false;
            }
            Intent intent = new Intent(context, KEventBusService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            connecting = true;
        }
        return false;
    }

    private void runPendingTasks() {
        for (Runnable task = pendingTasks.poll();
             task != null;
             task = pendingTasks.poll()) {
            task.run();
        }
    }

    public static KEventBusClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void registerObserver() {
        if (service == null) {
            return;
        }
        try {
            service.registerObserver(observerStub);
        } catch (RemoteException e) {
            //ignore
        }
    }

    public void unregisterObserver() {
        if (service == null) {
            return;
        }
        try {
            service.unregisterObserver(observerStub);
        } catch (RemoteException e) {
            //ignore
        }
    }

    private void publish(KEvent payload) {
        if (service == null) {
            return;
        }
        try {
            service.publish(payload);
        } catch (RemoteException e) {
            e.printStackTrace();
            //ignore
        }
    }

    /**
     * Runs on a binder thread. The early containsKey check avoids posting to the main thread for
     * actions nobody listens to, and the posted task looks the list up again because listeners may
     * change before it runs.
     */
    private void dispatchToListeners(final KEvent payload) {
        if (payload == null) {
            return;
        }
        final String action = payload.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        synchronized (LISTENER_LOCK) {
            if (!listeners.containsKey(action)) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LISTENER_LOCK) {
                    // An action whose last listener was removed keeps an empty list, so
                    // containsKey passed above, and this check drops the event.
                    List<KEventListener> listeners = KEventBusClient.this.listeners.get(action);
                    if (listeners == null || listeners.isEmpty()) {
                        return;
                    }
                    // Iterating over a copy lets a listener add or remove listeners from inside
                    // onEvent without a ConcurrentModificationException. LISTENER_LOCK is
                    // reentrant, so doing that does not deadlock. A listener that throws does not
                    // stop the others.
                    for (KEventListener listener : new ArrayList<>(listeners)) {
                        try {
                            listener.onEvent(payload);
                        } catch (Throwable t) {
                            //ignore
                        }
                    }
                }
            }
        });
    }

    /**
     * While disconnected the task is queued. Once connected it runs at once on the calling thread,
     * after the lock is released.
     */
    private void enqueue(Runnable task) {
        synchronized (CONNECT_LOCK) {
            if (service == null) {
                pendingTasks.add(task);
                return;
            }
        }
        task.run();
    }

    /**
     * Stores the context used for binding. The observer is then registered right away if a service
     * is connected, or after onServiceConnected drains the queue if the bind is still pending.
     */
    public void init(Context context) {
        this.context = context;
        if (!ensureServiceBound()) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    registerObserver();
                }
            });
            return;
        }
        registerObserver();
    }

    /**
     * Events sent before the service connects are held in order and published on connect. The
     * service broadcasts to every observer, so this process's own listeners also get the event.
     */
    public void send(final KEvent payload) {
        if (!ensureServiceBound()) {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    publish(payload);
                }
            });
            return;
        }
        publish(payload);
    }

    /**
     * Adding the same listener twice for one action is ignored.
     */
    public void addListener(String action, KEventListener listener) {
        if (listener == null || TextUtils.isEmpty(action)) {
            return;
        }
        synchronized (LISTENER_LOCK) {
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
     * A null listener drops every listener for the action; removing the last listener leaves an
     * empty list behind.
     */
    public void removeListener(String action, KEventListener listener) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        synchronized (LISTENER_LOCK) {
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

    /**
     * Drops queued work and all listeners, then unregisters the observer. The binding stays, so a
     * later init finds the service connected and registers at once.
     */
    public void clear() {
        synchronized (CONNECT_LOCK) {
            pendingTasks.clear();
        }
        synchronized (LISTENER_LOCK) {
            listeners.clear();
        }
        unregisterObserver();
    }

    private static final class SingletonHolder {
        static final KEventBusClient INSTANCE = new KEventBusClient();
    }


    private KEventBusClient() {
    }
}
