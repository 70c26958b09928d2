/*
 * Binder interface that reports either a success name, or a failure code with a message, across
 * processes. The receiving side subclasses Stub and implements onSuccess and onFailed, and
 * onTransact unpacks each incoming Parcel and calls them. The calling side wraps a remote IBinder
 * with asInterface, which returns the local object in-process and a Proxy otherwise. The Proxy
 * writes the descriptor token and the arguments in the order Stub reads them. It then waits for
 * the reply and rethrows any exception the reply carries.
 */
package com.baidu.megapp.maruntime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallBackAIDL extends IInterface {
    public static abstract class Stub extends Binder implements ICallBackAIDL {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.megapp.maruntime.ICallBackAIDL interface,
         * generating a proxy if needed.
         */
        public static ICallBackAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object registered by attachInterface only when the
            // binder lives in this process, so same-process callers skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof ICallBackAIDL))) {
                return ((ICallBackAIDL)iin);
            }
            return new ICallBackAIDL.Stub.Proxy(obj);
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
                case TRANSACTION_onSuccess: {
                    // enforceInterface checks the token written by writeInterfaceToken and throws
                    // SecurityException on a mismatch, so a parcel built for another interface is
                    // rejected.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads follow the order Proxy.onFailed writes: the int code first, then the
                    // message; changing the order on one side only would scramble both values.
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.onFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallBackAIDL {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSuccess(java.lang.String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Flags 0 makes this a synchronous call: the thread waits until the remote
                    // onSuccess has returned.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    // Rethrows here any exception the remote Stub wrote into the reply; after
                    // writeNoException it does nothing.
                    _reply.readException();
                }
                finally {
                    // Both parcels come from a shared pool and are returned to it even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int errcode, java.lang.String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errcode);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        private static final java.lang.String DESCRIPTOR = "com.baidu.megapp.maruntime.ICallBackAIDL";

        /**
         * Both processes must use the same codes; a new method needs a new offset, and existing
         * offsets must not be renumbered.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onSuccess(java.lang.String name) throws RemoteException;

    public void onFailed(int errcode, java.lang.String msg) throws RemoteException;
}
