/*
 * Bound service that relays events between clients. Each client registers an observer binder, and
 * each published event goes to every registered observer, the publisher included. Observers live
 * in a RemoteCallbackList created in onCreate and killed in onDestroy. Calls that arrive outside
 * that window find it null and do nothing.
 */
package com.cmcm.cmshow.base.event;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.Nullable;

/**
 * EventBus基于Service的实现
 */
public class KEventBusService extends Service {

    private final Object lock = new Object();
    private final IKEventBus.Stub binder = new IKEventBus.Stub() {
        @Override
        public void registerObserver(IKEventObserver observer) throws RemoteException {
            addObserver(observer);
        }

        @Override
        public void publish(KEvent event) throws RemoteException {
            dispatchEvent(event);
        }

        @Override
        public void unregisterObserver(IKEventObserver observer) throws RemoteException {
            removeObserver(observer);
        }
    };
    private RemoteCallbackList<IKEventObserver> observers;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        observers = new RemoteCallbackList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        observers.kill();
        observers = null;
    }

    private void addObserver(IKEventObserver observer) {
        // The field is read once into a local so that onDestroy cannot null it between the check
        // and the call.
        RemoteCallbackList<IKEventObserver> observers = this.observers;
        if (observers == null) {
            return;
        }
        observers.register(observer);
    }

    private void removeObserver(IKEventObserver observer) {
        RemoteCallbackList<IKEventObserver> observers = this.observers;
        if (observers == null) {
            return;
        }
        observers.unregister(observer);
    }

    private void dispatchEvent(KEvent event) {
        RemoteCallbackList<IKEventObserver> observers = this.observers;
        if (observers == null) {
            return;
        }
        // Binder calls can arrive on several threads at once, and RemoteCallbackList allows only
        // one broadcast at a time, so lock serialises dispatches. A RemoteException from one
        // observer skips only that observer.
        synchronized (lock) {
            int count = observers.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    observers.getBroadcastItem(i).onEvent(event);
                } catch (RemoteException e) {
                    //ignore
                }
            }
            observers.finishBroadcast();
        }
    }
}
