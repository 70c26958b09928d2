/*
 * Binder contract for reporting the outcome of a statistics upload back to whoever registered the
 * callback. onSuccess carries a log size, and onFail carries a log size plus a process name
 * string. The receiving side subclasses Stub, and the sending side gets a Proxy from asInterface
 * when the binder is remote. Each call is a synchronous transaction whose code selects the method.
 * RemoteStatisticsService decodes these callbacks from its parcels with this Stub's asInterface.
 */
package com.baidu.appsearch.basestatisticsmgr.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * UE统计结果回调接口
 *
 */
public interface StatisticCallback extends IInterface {

    /**
     * Implement onSuccess and onFail in a subclass and pass it to
     * RemoteStatisticsService.register; the object's asBinder is what that call writes into its
     * parcel.
     */
    public static abstract class Stub extends Binder implements StatisticCallback {

        /**
         * Used when only a remote binder is held; each call blocks until the receiving process has
         * run the method and replied.
         */
        private static class Proxy implements StatisticCallback {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onSuccess(long statLogSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDLCallback");
                    _data.writeLong(statLogSize);
                    // onSuccess travels under TRANSACTION_onResult, so onTransact maps that code
                    // back to onSuccess.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // An exception written by the receiving side is rethrown here; the finally
                    // block still recycles both parcels.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFail(long statLogSize, String curProcessName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDLCallback");
                    // The long is written before the string, matching the read order in
                    // onTransact; a null process name arrives as null.
                    _data.writeLong(statLogSize);
                    _data.writeString(curProcessName);
                    mRemote.transact(Stub.TRANSACTION_onResultProess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The first code carries onSuccess and the second onFail; both sides must share these
         * values, since onTransact dispatches only on the number.
         */
        private static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_onResultProess =
                (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, "com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDLCallback");
        }

        /**
         * Cast an IBinder object into a StatisticCallback interface,
         * generating a proxy if needed.
         */
        public static StatisticCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A same-process callback is returned as the original object, so its methods run
            // directly without any parcel.
            IInterface iin = obj.queryLocalInterface("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDLCallback");
            if (((iin != null) && (iin instanceof StatisticCallback))) {
                return ((StatisticCallback)iin);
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

                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDLCallback");
                    return true;
                }

                case TRANSACTION_onResult: {
                    // Rejects a parcel whose interface token differs from this callback's
                    // descriptor before reading the size.
                    data.enforceInterface("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDLCallback");
                    long _arg0;
                    _arg0 = data.readLong();
                    this.onSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onResultProess: {
                    data.enforceInterface("com.baidu.appsearch.basestatisticsmgr.basestatisticsmgr.IBaseStatisticsAIDLCallback");
                    long _arg0;
                    _arg0 = data.readLong();
                    String _arg1;
                    // Read after the long, mirroring the proxy's write order; reading them the
                    // other way round would misparse the parcel.
                    _arg1 = data.readString();
                    this.onFail(_arg0, _arg1);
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

    public void onSuccess(long statLogSize) throws RemoteException;

    public void onFail(long statLogSize, String curProcessName) throws RemoteException;
}
