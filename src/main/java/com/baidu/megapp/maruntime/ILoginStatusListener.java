/*
 * Binder interface that carries a login status change, a user name plus a boolean, from one
 * process to another. A listener subclasses Stub and implements onLoginStatusChanged, and
 * onTransact unpacks each incoming transaction. A sender obtains the interface through
 * asInterface. That returns the local object when the binder belongs to this process, and
 * otherwise a Proxy that parcels the arguments and waits for the reply.
 */
package com.baidu.megapp.maruntime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILoginStatusListener extends IInterface {

    void onLoginStatusChanged(String uname, boolean status) throws RemoteException;

    public static abstract class Stub extends Binder implements ILoginStatusListener {
        private static final String DESCRIPTOR = "com.baidu.megapp.maruntime.ILoginStatusListener";

        static final int TRANSACTION_onLoginStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILoginStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof ILoginStatusListener)) {
                return ((ILoginStatusListener) iin);
            }
            return new ILoginStatusListener.Stub.Proxy(obj);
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

                case TRANSACTION_onLoginStatusChanged: {
                    // Rejects any parcel whose leading token is not this DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String uname = data.readString();
                    // The boolean travels as an int: Proxy writes 1 for true and 0 for false, and
                    // any nonzero value reads back as true.
                    boolean status = data.readInt() != 0;
                    onLoginStatusChanged(uname, status);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILoginStatusListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onLoginStatusChanged(String uname, boolean status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uname);
                    data.writeInt(status ? 1 : 0);
                    // Synchronous call with flags 0; the sender waits for the listener's method to
                    // return, then readException rethrows anything it sent back.
                    mRemote.transact(Stub.TRANSACTION_onLoginStatusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    // Pooled parcels are returned in finally, so a failed transact does not leak
                    // them.
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }
}
