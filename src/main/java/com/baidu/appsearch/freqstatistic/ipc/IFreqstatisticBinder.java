/*
 * Receiving side of a two-call Binder interface through which a peer registers or unregisters an
 * IFreqstatisticCallback under a token string. Stub checks each incoming parcel against
 * DESCRIPTOR, unpacks the callback binder and the token, and calls the abstract methods a subclass
 * implements; any other code goes to Binder.onTransact.
 */
package com.baidu.appsearch.freqstatistic.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFreqstatisticBinder extends IInterface {

    abstract class Stub extends Binder implements IFreqstatisticBinder {
        /**
         * Must equal, character for character, the token the sending side writes; enforceInterface
         * compares against it and INTERFACE_TRANSACTION replies with it.
         */
        private static final String DESCRIPTOR = "com.baidu.appsearch.freqstatistic.aidl.IFreqstatisticBinder";

        /**
         * Codes are positional and must match the sender's numbering: register is the first call
         * code and unregister the next.
         */
        static final int TRANSACTION_registerCallback = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = FIRST_CALL_TRANSACTION + 1;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so a same-process queryLocalInterface returns
            // it directly instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the writer's order, the callback binder first and then the token; a
                    // null binder becomes a null callback through asInterface.
                    this.registerCallback(IFreqstatisticCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(IFreqstatisticCallback.Stub.asInterface(data.readStrongBinder()),
                            data.readString());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

    }

    void registerCallback(IFreqstatisticCallback callback, String token) throws RemoteException;

    void unregisterCallback(IFreqstatisticCallback callback, String token) throws RemoteException;
}
