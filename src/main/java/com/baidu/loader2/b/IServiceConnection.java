/*
 * Defines a Binder interface that carries one callback, onServiceConnected, between processes.
 * ServiceConnectionStub is the receiving side: a subclass implements the callback, and onTransact
 * unpacks transaction 1 into a call on it. asInterface returns the local object when the binder
 * lives in the same process. Otherwise it wraps the binder in ServiceConnectionProxy, which writes
 * the same parcel layout and sends it one-way. The descriptor string and the order of fields must
 * match on the proxy side and the stub side.
 */
package com.baidu.loader2.b;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceConnection extends IInterface {
    public abstract void onServiceConnected(ComponentName name, IBinder service) throws RemoteException;

    public static abstract class ServiceConnectionStub extends Binder implements IServiceConnection {
        public ServiceConnectionStub() {
            // Registers the descriptor so that queryLocalInterface in asInterface finds this
            // object for callers in the same process, and the call then skips parceling.
            attachInterface(this, "com.baidu.loader2.mgr.IServiceConnection");
        }

        public static IServiceConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.baidu.loader2.mgr.IServiceConnection");
            if (iin != null && iin instanceof IServiceConnection) {
                return (IServiceConnection) iin;
            }
            return new ServiceConnectionStub.ServiceConnectionProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.baidu.loader2.mgr.IServiceConnection");
                    return true;
                case 1:
                    data.enforceInterface("com.baidu.loader2.mgr.IServiceConnection");
                    ComponentName name;
                    // A leading int marks the name: 0 means null, and any other value means a
                    // ComponentName parcel follows, matching what the proxy writes.
                    if (data.readInt() != 0) {
                        name = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        name = null;
                    }
                    IBinder service = data.readStrongBinder();
                    // No reply is written, because the proxy sends code 1 one-way with a null
                    // reply parcel.
                    this.onServiceConnected(name, service);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class ServiceConnectionProxy implements IServiceConnection {
            private IBinder remote;

            ServiceConnectionProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onServiceConnected(ComponentName name, IBinder service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.loader2.mgr.IServiceConnection");
                    if (name != null) {
                        _data.writeInt(1);
                        name.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(service);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting for the
                    // callee and passes no reply parcel.
                    remote.transact(1, _data, null, 1);
                } finally {
                    // The pooled parcel is returned in finally, even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
