/*
 * Declares the cross-process contract that ApiCallService offers, together with the stub that
 * decodes incoming transactions. Methods are numbered 1 to 5 in declaration order. Each case reads
 * its arguments from the Parcel in the same order as the method's parameters. Callback arguments
 * arrive as strong binders and become ApiCallResultCallback objects, local or proxy, before the
 * method runs. A client has to write the descriptor token, arguments and code in exactly this
 * layout.
 */
package com.baidu.appsearch.fork.host.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * binder of call handler.
 */
public interface ApiCallerBinder extends IInterface {

    /**
     * call directly
     *
     * @return direct result
     */
    String callDirect(String apiUri, String jsonParams) throws RemoteException;

    /**
     * the interface to call with callback
     */
    void callWithCallback(String apiUri, String jsonParams, ApiCallResultCallback callback) throws RemoteException;


    /**
     * 注册接收器，结果通过callback回调给调用方
     *
     * @param eventName   callback的id
     * @param callback    回调参数
     */
    void registerApiListener(String apiUri, String eventName, ApiCallResultCallback callback) throws RemoteException;


    /**
     * 取消注册
     *
     * @param eventName the id of callback registered.
     */
    void unregisterApiListener(String apiUri, String eventName) throws RemoteException;


    /**
     * Returns whether the host-side handler reports an API at this URI.
     */
    boolean hasApi(String apiUri) throws RemoteException;

    public abstract class ApiCallerBinderStub extends Binder implements ApiCallerBinder {

        /**
         * Registering under the descriptor lets queryLocalInterface hand this object straight to
         * callers in the same process.
         */
        public ApiCallerBinderStub() {
            this.attachInterface(this, "com.baidu.appsearch.fork.host.api.ApiCallerBinder");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case checks the interface token first, so a parcel carrying another descriptor
         * throws SecurityException before any argument is read.
         */
        public boolean onTransact(int ord, Parcel in, Parcel out, int i) throws RemoteException {
            switch (ord) {
                case 1:
                    in.enforceInterface("com.baidu.appsearch.fork.host.api.ApiCallerBinder");
                    // Argument order is apiUri, then jsonParams; the result string follows
                    // writeNoException in the reply.
                    String _cResult = this.callDirect(in.readString(), in.readString());
                    out.writeNoException();
                    out.writeString(_cResult);
                    return true;
                case 2:
                    in.enforceInterface("com.baidu.appsearch.fork.host.api.ApiCallerBinder");
                    // A null binder in the parcel becomes a null callback, which the
                    // implementation treats as nothing to do.
                    this.callWithCallback(in.readString(), in.readString(), ApiCallResultCallback.ApiCallResultCallbackStub.asInterface(in.readStrongBinder()));
                    out.writeNoException();
                    return true;
                case 3:
                    in.enforceInterface("com.baidu.appsearch.fork.host.api.ApiCallerBinder");
                    this.registerApiListener(in.readString(), in.readString(), ApiCallResultCallback.ApiCallResultCallbackStub.asInterface(in.readStrongBinder()));
                    out.writeNoException();
                    return true;
                case 4:
                    in.enforceInterface("com.baidu.appsearch.fork.host.api.ApiCallerBinder");
                    this.unregisterApiListener(in.readString(), in.readString());
                    out.writeNoException();
                    return true;
                case 5:
                    in.enforceInterface("com.baidu.appsearch.fork.host.api.ApiCallerBinder");
                    // _uResult holds the incoming URI argument, not a result.
                    String _uResult = in.readString();
                    boolean b = this.hasApi(_uResult);
                    out.writeNoException();
                    // The boolean is written as int 1 or 0.
                    out.writeInt(b ? 1 : 0);
                    return true;
                // Replies to the descriptor query with this interface's name.
                case 1598968902:
                    out.writeString("com.baidu.appsearch.fork.host.api.ApiCallerBinder");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(ord, in, out, i);
            }
        }

    }
}
