/*
 * Declares a Binder interface with four remote calls, and an abstract stub that a service
 * subclasses to supply them. The stub's onTransact maps transaction codes to calls: 1 prepare, 2
 * getVersionName, 3 getUserId, 4 isAppInstalled. Each case checks the interface token before
 * acting. Results are written after writeNoException, which is the order a standard client proxy
 * reads them in.
 */
package com.baidu.appsearch.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssistantService extends IInterface {
    public boolean isAppInstalled(String pkg) throws RemoteException;

    public String getVersionName() throws RemoteException;

	public String getUserId() throws RemoteException;

	public void prepare() throws RemoteException;

    public static abstract class ServiceStub extends Binder implements IAssistantService {

        public ServiceStub() {
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            this.attachInterface(this, "com.baidu.appsearch.test.IServiceForAsistant");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            case 1:
                // enforceInterface reads the caller's interface token and throws SecurityException
                // if it does not match the descriptor.
                data.enforceInterface("com.baidu.appsearch.test.IServiceForAsistant");
                this.prepare();
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.baidu.appsearch.test.IServiceForAsistant");
                String versionCode = this.getVersionName();
                reply.writeNoException();
                reply.writeString(versionCode);
                return true;
            case 3:
                data.enforceInterface("com.baidu.appsearch.test.IServiceForAsistant");
                String userId = this.getUserId();
                reply.writeNoException();
                reply.writeString(userId);
                return true;
            case 4:
                data.enforceInterface("com.baidu.appsearch.test.IServiceForAsistant");
                String pkg = data.readString();
                boolean flag = this.isAppInstalled(pkg);
                reply.writeNoException();
                // The boolean is sent as an int, 1 for true and 0 for false.
                reply.writeInt(flag ? 1 : 0);
                return true;
            // Answers a query for the interface descriptor.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.baidu.appsearch.test.IServiceForAsistant");
                return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
