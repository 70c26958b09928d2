/*
 * Defines a Binder callback that carries one Bundle result, in the usual AIDL stub-and-proxy
 * shape. Stub is the receiving side: onTransact checks the interface token, rebuilds the Bundle
 * from the parcel and calls the subclass's onResult. Proxy2 is the calling side: it writes the
 * token, a presence flag and the Bundle, then blocks in transact until the remote side returns or
 * throws. asInterface chooses between the local object and a new proxy, so callers use one type
 * either way.
 */
package com.baidu.appsearch.fork.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 插件AIDL
 * Interface for Callback.
 */
public interface Callback2 extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements Callback2 {
        /**
         * Both sides must use this exact token, because enforceInterface rejects any call whose
         * token differs.
         */
        private static final String DESCRIPTOR = "com.baidu.appsearch.fork.aidl.ICallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ICallback interface,
         * generating a proxy if needed.
         */
        public static Callback2 asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when obj is a Stub in this process; otherwise calls go through a
            // proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof Callback2))) {
                return (Callback2) iin;
            }
            return new Callback2.Stub.Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without reading data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A leading 1 means a Bundle follows and 0 means null; this must mirror the
                    // writes in Proxy2.onResult.
                    if ((0 != data.readInt())) {
                        _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onResult(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any unknown code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements Callback2 {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make this a synchronous call that waits for the reply.
                    remote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycling inside finally returns both parcels to the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Proxy and stub share this code; changing it on only one side breaks the call.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * Receives the Bundle sent from the other side, which may be null.
     */
    void onResult(Bundle commandBundle) throws RemoteException;
}
