/*
 * Binder contract for the callback that the event bus service uses to hand each published KEvent
 * back to a registered client. The client implements Stub and passes it to the bus as a binder.
 * The service reaches it through asInterface, which yields a Proxy when the stub lives in another
 * process. Proxy.onEvent writes the interface token, a 1/0 presence flag and the event, then sends
 * it one-way; Stub.onTransact reads the same layout before calling onEvent.
 */
package com.cmcm.cmshow.base.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKEventObserver extends IInterface {

    void onEvent(KEvent payload) throws RemoteException;

    abstract class Stub extends Binder implements IKEventObserver {

        private static final String DESCRIPTOR = "com.cmcm.cmshow.base.event.IKEventObserver";

        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder. A binder from this process comes back as its own stub, so
         * onEvent runs directly on the caller's thread and the event is not copied.
         */
        public static IKEventObserver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IKEventObserver) {
                return (IKEventObserver) iInterface;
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
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    KEvent payload = null;
                    // A 0 here means the publisher sent a null event; it is delivered as null, so
                    // the receiver must handle that.
                    if (0 != data.readInt()) {
                        payload = KEvent.CREATOR.createFromParcel(data);
                    }
                    onEvent(payload);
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

        private static class Proxy implements IKEventObserver {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onEvent(KEvent payload) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (null != payload) {
                        data.writeInt(1);
                        payload.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // One-way, so the service's broadcast loop does not wait for the client to
                    // process the event.
                    remote.transact(TRANSACTION_onEvent, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
