/*
 * Defines the service-side Binder interface with two calls. registerClient passes a ClientBinder
 * to the service. sendBundle sends a command Bundle with an optional Callback2 and gets a Bundle
 * back. Stub.onTransact decodes each call by its transaction code, checks the interface token and
 * dispatches to the subclass; Proxy2 encodes the same fields in the same order and blocks on
 * transact. Together with ClientBinder and Callback2, this lets a client hand its own binder to
 * the service so that calls can also flow from service to client.
 */
package com.baidu.appsearch.fork.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Server-side interface for Service stub. Supports a single command passed as bundle and receiving a
 * written back bundle.
 */
public interface ServerBinder extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ServerBinder {
        /**
         * enforceInterface checks this token in each transaction, so proxy and stub must agree on
         * it.
         */
        private static final String DESCRIPTOR = "com.baidu.appsearch.fork.aidl.IServerBinder";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface in the same process return this object
            // without a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IServerBinder interface,
         * generating a proxy if needed.
         */
        public static ServerBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only for a Stub in this process; a remote binder gets a Proxy2 wrapper.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ServerBinder))) {
                return (ServerBinder) iin;
            }
            return new ServerBinder.Stub.Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    ClientBinder _arg0;
                    // The client arrives as a raw binder and is wrapped by
                    // ClientBinder.Stub.asInterface; a null binder yields a null client.
                    _arg0 = ClientBinder.Stub.asInterface(data.readStrongBinder());
                    this.registerClient(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // The presence flag comes first, mirroring Proxy2.sendBundle: 1 means a Bundle
                    // follows and 0 means null.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    Callback2 _arg1;
                    // Read after the Bundle, matching the proxy's write order; a null binder gives
                    // a null callback.
                    _arg1 = Callback2.Stub.asInterface(data.readStrongBinder());
                    Bundle _result = this.sendBundle(_arg0, _arg1);
                    reply.writeNoException();
                    // The result is written as 1 followed by the Bundle, or as 0 alone for null,
                    // which is what Proxy2.sendBundle expects.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Any unknown code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ServerBinder {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerClient(ClientBinder clientBinder) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the client's binder, or null, so the service side can call back into
                    // it.
                    _data.writeStrongBinder((((clientBinder != null)) ? (clientBinder.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bundle sendBundle(Bundle commandBundle, Callback2 retrieveCallback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the Bundle, or only 0 for null; the stub reads the same flag
                    // first.
                    if ((commandBundle != null)) {
                        _data.writeInt(1);
                        commandBundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback binder must come after the Bundle, because the stub reads the
                    // fields in that order.
                    _data.writeStrongBinder((((retrieveCallback != null)) ? (retrieveCallback.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_sendBundle, _data, _reply, 0);
                    _reply.readException();
                    // A 0 flag means the service returned null.
                    if ((0 != _reply.readInt())) {
                        _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Recycled inside finally, so both parcels return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, 0 for registerClient and 1 for
         * sendBundle. They must match between proxy and stub, or a call reaches the wrong method.
         */
        static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendBundle = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void registerClient(ClientBinder clientBinder) throws RemoteException;

    Bundle sendBundle(Bundle commandBundle, Callback2 retrieveCallback) throws RemoteException;
}
