/*
 * Binder interface for a remote string store keyed by file and key. It can read one value with a
 * default, write one value, or fetch a whole file as a Bundle. PrefStub is the receiving side:
 * onTransact maps codes 1, 2 and 3 to getString, putString2 and getBundle. It reads arguments in
 * file, key, value order and writes a no-exception header before any result. A caller must write
 * the descriptor and then the arguments in that same order.
 */
package com.baidu.loader2.c;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SP存储代理
 *
 */
public interface IPref extends IInterface {
    public abstract String getString(String file, String key, String defValue) throws RemoteException;

    public abstract void putString2(String file, String key, String value) throws RemoteException;

    public abstract Bundle getBundle(String file) throws RemoteException;

    public static abstract class PrefStub extends Binder implements IPref {

        public PrefStub() {
            attachInterface(this, "com.baidu.loader2.sp.IPref");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.baidu.loader2.sp.IPref");
                    return true;
                case 1:
                    data.enforceInterface("com.baidu.loader2.sp.IPref");
                    String file = data.readString();
                    String key = data.readString();
                    String defValue = data.readString();
                    String _result = this.getString(file, key, defValue);
                    // The no-exception header comes first, so the caller's reply reader sees the
                    // status before the string.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;

                case 2:
                    data.enforceInterface("com.baidu.loader2.sp.IPref");
                    String file2 = data.readString();
                    String key2 = data.readString();
                    String value = data.readString();
                    this.putString2(file2, key2, value);
                    reply.writeNoException();
                    return true;

                case 3:
                    data.enforceInterface("com.baidu.loader2.sp.IPref");
                    String file3 = data.readString();
                    Bundle _result3 = this.getBundle(file3);
                    reply.writeNoException();
                    // A leading int marks whether a Bundle follows: 0 means null, and 1 means the
                    // Bundle's contents come next.
                    if (_result3 != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // Bundle as a return value.
                        _result3.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }

}
