/*
 * Hand-written Binder interface for sending one String result back across processes. The stub
 * unpacks transaction 1 into onResult. asInterface gives callers a local object when one is
 * registered in this process, and otherwise a proxy that writes the descriptor token and the
 * string into a Parcel and sends transaction 1. Both sides must use the same descriptor string and
 * code for calls to match.
 */
package com.baidu.appsearch.fork.host.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of API call
 */
public interface ApiCallResultCallback extends IInterface {
    void onResult(String result) throws RemoteException;


    public abstract class ApiCallResultCallbackStub extends Binder implements ApiCallResultCallback {

        /**
         * A null binder maps to a null callback, which ApiCallService treats as having no
         * callback.
         */
        public static ApiCallResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface returns an object only when the binder was registered in
                // this process under exactly this descriptor; otherwise calls go through the
                // proxy.
                IInterface iin = obj.queryLocalInterface("com.baidu.appsearch.fork.host.api.ApiCallResultCallback");
                return iin != null && iin instanceof ApiCallResultCallback ? (ApiCallResultCallback) iin : new ApiCallResultCallbackProxy(obj);
            }
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Checks the caller's interface token first, then reads the string in the same
                // order the proxy wrote it.
                case 1
                        :
                    data.enforceInterface("com.baidu.appsearch.fork.host.api.ApiCallResultCallback");
                    this.onResult(data.readString());
                    // Writing no exception lets the proxy's readException return normally; an
                    // exception thrown by onResult propagates instead.
                    reply.writeNoException();
                    return true;
                // Answers the descriptor query with this interface's name.
                case 1598968902:
                    reply.writeString("com.baidu.appsearch.fork.host.api.ApiCallResultCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }


        }


        /**
         * Caller-side wrapper that turns onResult into a transaction on the remote binder.
         */
        private static class ApiCallResultCallbackProxy implements ApiCallResultCallback {

            private IBinder binder;


            ApiCallResultCallbackProxy(IBinder remote) {
                binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally even when transact
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.baidu.appsearch.fork.host.api.ApiCallResultCallback");
                    data.writeString(result);

                    // Flag 0 makes the call synchronous, so this blocks until the remote onResult
                    // returns.
                    binder.transact(1, data, reply, 0);

                    // Rethrows on this side any exception the remote stub wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
