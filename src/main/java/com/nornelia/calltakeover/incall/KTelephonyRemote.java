/*
 * Defines a two-method Binder interface that asks another component to accept a ringing call or to
 * end the current call, with a Stub that serves it and a Proxy that calls it. A caller passes the
 * service's IBinder to Stub.asInterface, which returns the local object within the same process or
 * a Proxy otherwise. Proxy writes the descriptor token and sends transaction code 1 or 2.
 * Stub.onTransact checks the token, runs the matching method and writes a no-exception header
 * followed by an int. Both sides must agree on the descriptor string and on the codes.
 */
package com.nornelia.calltakeover.incall;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KTelephonyRemote extends IInterface {
  boolean takeOverRinging() throws RemoteException;

  boolean takeOverCall() throws RemoteException;

  abstract class Stub extends Binder implements KTelephonyRemote {
    /**
     * Transaction codes shared by Proxy and onTransact; changing one side without the other would
     * send a call to the wrong method or to Binder's default handling.
     */
    static final int TRANSACTION_takeOverRinging = 1;
    static final int TRANSACTION_takeOverCall = 2;

    /**
     * Written as the interface token by Proxy and checked by enforceInterface in onTransact, so a
     * caller using a different descriptor is rejected before any method runs.
     */
    private static final String DESCRIPTOR = "com.nornelia.calltakeover.incall.IKTelephony";

    public Stub() {
      // Registers this object under the descriptor so that queryLocalInterface in asInterface
      // finds it within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * In the same process the stub itself is returned, so calls skip parceling. Across processes
     * it is wrapped in Proxy. A null binder gives null.
     */
    public static KTelephonyRemote asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof KTelephonyRemote))) {
        return ((KTelephonyRemote) iin);
      }
      return new Proxy(obj);
    }

    /**
     * Unknown codes fall through to Binder's default handling. The reply layout is "no exception"
     * first, then an int of 1 or 0, and Proxy reads it back in that order.
     */
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      boolean _result;
      switch (code) {
        // Answers the standard descriptor query; no exception header is written for this code.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_takeOverRinging: {
          data.enforceInterface(DESCRIPTOR);
          _result = this.takeOverRinging();
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_takeOverCall: {
          data.enforceInterface(DESCRIPTOR);
          _result = this.takeOverCall();
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    @Override public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements KTelephonyRemote {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override public boolean takeOverRinging() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(TRANSACTION_takeOverRinging, _data, _reply, 0);
          // Rethrows any exception the remote side reported before the result is read; a nonzero
          // int maps to true and 0 to false.
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          // Recycled in finally so the pooled parcels are returned even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public boolean takeOverCall() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          remote.transact(TRANSACTION_takeOverCall, _data, _reply, 0);
          _reply.readException();
          _result = (0 != _reply.readInt());
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override public IBinder asBinder() {
        return remote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }
    }
  }
}
