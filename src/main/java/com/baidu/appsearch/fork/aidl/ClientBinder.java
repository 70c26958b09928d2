/*
 * Defines a Binder interface through which a client receives one call, exchangeBundle, in the AIDL
 * stub-and-proxy shape. commandBundle acts as an out parameter. The proxy sends only the callback
 * binder, and the stub hands the implementation a fresh empty Bundle. After the call, the stub
 * writes both the returned Bundle and that filled Bundle into the reply. Proxy2 reads them back in
 * the same order, result first and then the out Bundle, which it loads into the caller's
 * commandBundle. Stub is abstract and leaves asBinder to its subclasses.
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
 * Client-side interface for a client receiving calls from the server-side service.
 */
public interface ClientBinder extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ClientBinder {
        /**
         * enforceInterface checks this token, so proxy and stub must agree on it.
         */
        private static final String DESCRIPTOR = "com.baidu.appsearch.fork.aidl.IClientBinder";

        /**
         * Cast an IBinder object into an IClientBinder interface,
         * generating a proxy if needed.
         */
        public static ClientBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local ClientBinder only when one is attached under DESCRIPTOR in this
            // process; otherwise obj is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ClientBinder))) {
                return (ClientBinder) iin;
            }
            return new ClientBinder.Stub.Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_exchangeBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // No Bundle is read from data, because the command bundle only travels
                    // outward; the implementation starts from an empty Bundle and fills it.
                    _arg0 = new Bundle();
                    Callback2 _arg1;
                    // A null binder in the parcel gives a null callback, since asInterface returns
                    // null for null.
                    _arg1 = Callback2.Stub.asInterface(data.readStrongBinder());
                    Bundle _result = this.exchangeBundle(_arg0, _arg1);
                    reply.writeNoException();
                    // Each Bundle is preceded by 1 when present or 0 when null, and Proxy2 reads
                    // these flags in this same order: result first, then the out Bundle.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        // Sends the implementation's filled Bundle back so the proxy can copy it
                        // into the caller's commandBundle.
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements ClientBinder {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle exchangeBundle(Bundle commandBundle, Callback2 outCallback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Stays null if the reply flags no result Bundle.
                    _result = null;
                    // commandBundle's contents are not written; only the callback's binder, or
                    // null, goes into the parcel.
                    _data.writeStrongBinder((((outCallback != null)) ? (outCallback.asBinder()) : (null)));
                    remote.transact(Stub.TRANSACTION_exchangeBundle, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
                    }
                    if ((0 != _reply.readInt())) {
                        // Overwrites the caller's Bundle with what the implementation wrote;
                        // commandBundle must be non-null when this flag is 1, or a
                        // NullPointerException is thrown.
                        commandBundle.readFromParcel(_reply);
                    }
                } finally {
                    // Recycled inside finally, so both parcels return to the pool even when the
                    // call throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only transaction code of this interface; both sides must use the same value.
         */
        static final int TRANSACTION_exchangeBundle = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    /**
     * 处理来自服务端的命令
     *
     * @param commandBundle 由实现方回写的bundle
     * @param outCallback 回调
     * @return 结果Bundle
     */
    public Bundle exchangeBundle(Bundle commandBundle, Callback2 outCallback)
            throws RemoteException;
}
