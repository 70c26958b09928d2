/*
 * Defines a Binder IPC contract through which a client hands a callback object and an optional
 * Intent to a statistics service, and later withdraws that callback. Stub is the service-side base
 * class. Its asInterface gives callers either the local object or a Proxy. The Proxy flattens each
 * call into a Parcel tagged with the descriptor string and a transaction code. On the receiving
 * side, onTransact reads the same fields back in the same order and invokes register or
 * unregister. Callbacks travel as binders and are rebuilt through
 * StatisticCallback.Stub.asInterface, so the service can call back into the client's process.
 */
package com.baidu.appsearch.basestatisticsmgr.a;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 远程统计服务
 */
public interface RemoteStatisticsService extends IInterface {

    /**
     * Subclass this on the service side and implement register and unregister; the constructor
     * attaches the descriptor so queryLocalInterface finds this object when caller and service
     * share a process.
     */
    public static abstract class Stub extends Binder implements RemoteStatisticsService {

        private static class Proxy implements RemoteStatisticsService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void register(StatisticCallback callback, Intent intent)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must equal the descriptor the stub enforces, otherwise
                    // enforceInterface on the receiving side throws before any argument is read.
                    _data.writeInterfaceToken("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDL");
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    _data.writeStrongBinder((callback != null) ? callback.asBinder()
                            : null);
                    // The int flag tells onTransact whether an Intent follows: 1 means the
                    // Intent's fields come next, 0 means the service receives null.
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    // Rethrows here any exception the service side wrote into the reply; after a
                    // normal call it just consumes the marker written by writeNoException.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister(StatisticCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDL");
                    _data.writeStrongBinder((callback != null) ? callback.asBinder()
                            : null);
                    mRemote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and are matched by value in onTransact, so both
         * processes must use the same numbering for register and unregister.
         */
        private static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_unregister = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, "com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDL");
        }

        /**
         * Null gives null; a binder owned by this process returns the Stub itself so calls skip
         * marshalling; any other binder is wrapped in a Proxy.
         */
        public static RemoteStatisticsService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDL");
            if (((iin != null) && (iin instanceof RemoteStatisticsService))) {
                return ((RemoteStatisticsService)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                // Answers the framework's descriptor query with the same string the proxy writes
                // as its token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDL");
                    return true;
                }

                case TRANSACTION_register: {
                    data.enforceInterface("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDL");
                    StatisticCallback _arg0;
                    _arg0 = StatisticCallback.Stub.asInterface(
                            data.readStrongBinder());
                    Intent _arg1 = null;
                    // Fields are read in exactly the order the proxy wrote them: callback binder,
                    // presence flag, then the Intent only when the flag is non-zero.
                    if ((0 != data.readInt())) {
                        _arg1 = Intent.CREATOR.createFromParcel(data);
                    }
                    this.register(_arg0, _arg1);
                    // The proxy's readException returns normally only after this marker is
                    // written, which happens after register has returned.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregister: {
                    data.enforceInterface("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDL");
                    StatisticCallback _arg0;
                    _arg0 = StatisticCallback.Stub.asInterface(
                            data.readStrongBinder());
                    this.unregister(_arg0);
                    reply.writeNoException();
                    return true;
                }

                default: {
                    // 其他没有过定义的information都由父类去做
                    return super.onTransact(code, data, reply, flags);
                }

            }
        }

    }

    /**
     * 注册
     */
    public void register(StatisticCallback callbackAIDL,
            Intent registerIntentInfo) throws RemoteException;

    /**
     * 解注册
     */
    public void unregister(StatisticCallback callbackAIDL) throws RemoteException;

}
