/*
 * Defines the one-way result channel that HandleSSOService uses to hand a JSON string back to a
 * client. The Stub unpacks an incoming onResult call on the client side, and its Proxy packs the
 * string into a parcel for the service side.
 */
package com.baidu.sumeru.sso.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用户注册AIDL回调
 */
public interface BaiduSSOInfoListener extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			BaiduSSOInfoListener {
		private static final String DESCRIPTOR = "com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener";

		/**
		 * Cast an IBinder object into a BaiduSSOInfoListener
		 * interface, generating a proxy if needed.
		 */
		public static BaiduSSOInfoListener asInterface(IBinder obj) {
			// A null binder gives a null listener; registerListener and unregisterListener in the
			// service ignore a null listener.
			if ((obj == null)) {
				return null;
			}
			// In the same process the binder is the Stub itself, so it is used directly; otherwise
			// a Proxy is created to marshal calls.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof BaiduSSOInfoListener))) {
				return ((BaiduSSOInfoListener) iin);
			}
			return new BaiduSSOInfoListener.Stub.Proxy(obj);
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onResult: {
				data.enforceInterface(DESCRIPTOR);
				this.onResult(data.readString());
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Proxy holds only the remote binder, and every call becomes one synchronous transaction
		 * on it.
		 */
		static class Proxy implements BaiduSSOInfoListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onResult(String info) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The interface token must come first because the Stub's enforceInterface
					// checks it before it reads the string.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(info);
					// Flags 0 make this a two-way call, so the caller blocks until the client's
					// onResult returns.
					mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply,
							0);
					// This rethrows any exception the remote side wrote into the reply.
					_reply.readException();
				} finally {
					// The parcels are recycled in finally so they go back to the pool even when
					// the transaction throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * This number must match on both sides of the channel.
		 */
		static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * 返回结果信息
	 */
	public void onResult(String info) throws RemoteException;
}
