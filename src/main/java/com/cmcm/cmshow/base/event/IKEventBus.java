/*
 * Binder contract for the cross-process event bus. A client registers an observer binder,
 * publishes KEvents and unregisters it, and the Stub on the service side turns each incoming
 * transaction back into the matching method. Proxy is the caller side: it writes the interface
 * token, then, for publish, a 1/0 presence flag followed by the event's fields, and
 * Stub.onTransact reads them back in the same order. Every Proxy call is one-way with no reply
 * parcel, so it returns without waiting and never sees the service's exceptions. The three
 * operations are told apart only by the transaction codes that both sides share.
 */
package com.cmcm.cmshow.base.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKEventBus extends IInterface {

    void registerObserver(IKEventObserver observer) throws RemoteException;

    void publish(KEvent event) throws RemoteException;

    void unregisterObserver(IKEventObserver observer) throws RemoteException;

    static abstract class Stub extends Binder implements IKEventBus {

        private static final String DESCRIPTOR = "com.cmcm.cmshow.base.event.IKEventBus";

        /**
         * These codes must stay distinct and identical on both sides; any other code falls through
         * to super.onTransact.
         */
        static final int TRANSACTION_publish = 1;
        static final int TRANSACTION_register = 2;
        static final int TRANSACTION_unregister = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder. When the binder belongs to this process,
         * queryLocalInterface returns the Stub itself, so calls skip parcelling and the
         * implementation receives the caller's own KEvent object. Otherwise a Proxy wraps the
         * remote binder.
         */
        public static IKEventBus asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IKEventBus) {
                return (IKEventBus) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_publish: {
                    // Throws SecurityException when the parcel's interface token is not
                    // DESCRIPTOR, before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    KEvent event = null;
                    // Mirrors Proxy.publish: a leading 0 means the caller sent a null event, and
                    // publish receives null.
                    if (0 != data.readInt()) {
                        event = KEvent.CREATOR.createFromParcel(data);
                    }
                    publish(event);
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    // The observer binder becomes either a local stub or a proxy back into the
                    // caller's process; the service later calls onEvent on it.
                    IKEventObserver observer = IKEventObserver.Stub.asInterface(data.readStrongBinder());
                    unregisterObserver(observer);
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    IKEventObserver observer = (IKEventObserver.Stub.asInterface(data.readStrongBinder()));
                    registerObserver(observer);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IKEventBus {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void registerObserver(IKEventObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    // FLAG_ONEWAY with a null reply queues the call and returns at once, so a
                    // failure inside the service is not reported here.
                    remote.transact(TRANSACTION_register, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel goes back even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void publish(KEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag comes first, then KEvent.writeToParcel; this order must
                    // match the read in onTransact.
                    if (null != event) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_publish, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unregisterObserver(IKEventObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(TRANSACTION_unregister, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
