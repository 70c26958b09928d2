/*
 * Binder interface with one call, reportEvent, that passes an event name and a long value.
 * Stub.asInterface turns a received binder into a callable object, and Stub.onTransact unpacks
 * incoming reportEvent parcels for the subclass. Proxy2 is the sending side: it writes the
 * interface token, the name and the value in that order and waits for the reply, so both ends must
 * keep the same descriptor, code and field order.
 */
package com.baidu.appsearch.freqstatistic.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFreqstatisticCallback extends IInterface {

    abstract class Stub extends Binder implements IFreqstatisticCallback {

        private static final String DESCRIPTOR = "com.baidu.appsearch.freqstatistic.aidl.IFreqstatisticCallback";

        static final int TRANSACTION_reportEvent = FIRST_CALL_TRANSACTION;

        /**
         * Cast an IBinder object into an IFreqstatisticCallback interface,
         * generating a proxy if needed.
         */
        public static IFreqstatisticCallback asInterface(android.os.IBinder obj) {
            // Null stays null; a binder from this process yields its own implementation, and any
            // other binder is wrapped in Proxy2 so calls go through transact.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFreqstatisticCallback))) {
                return ((IFreqstatisticCallback)iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_reportEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the event name before the long value, matching the order Proxy2 writes
                    // them.
                    this.reportEvent(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IFreqstatisticCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void reportEvent(String eventName, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventName);
                    data.writeLong(value);
                    // Flag 0 makes this a two-way call that blocks until the receiver replies;
                    // readException then rethrows any exception the receiver wrote.
                    this.remote.transact(Stub.TRANSACTION_reportEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from the shared pool and go back to it here even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void reportEvent(String eventName, long value) throws RemoteException;

}
