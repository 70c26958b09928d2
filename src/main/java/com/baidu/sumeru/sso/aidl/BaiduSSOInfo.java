/*
 * Defines the Binder interface through which another process asks for the current user's
 * authorization and registers or unregisters a listener that receives the answer. The nested Stub
 * is the receiving side: it turns each incoming transaction code back into a call on the abstract
 * methods.
 */
package com.baidu.sumeru.sso.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL RPC 定义接口
 */ 
public interface BaiduSSOInfo extends IInterface{
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements BaiduSSOInfo {
		private static final String DESCRIPTOR = "com.baidu.sumeru.sso.aidl.BaiduSSOInfo";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this object under the descriptor lets queryLocalInterface on this binder
			// return it directly when the caller shares the process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Each known code checks the interface token, reads its arguments in the order the
			// sender wrote them, runs the method, and writes a no-exception header so the caller's
			// readException succeeds.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_requestLogin: {
				data.enforceInterface(DESCRIPTOR);
				this.requestLogin(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerListener: {
				data.enforceInterface(DESCRIPTOR);
				this.registerListener(BaiduSSOInfoListener.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterListener: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterListener(BaiduSSOInfoListener.Stub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled here, including unknown ones, go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * These numbers are the contract with clients, so renumbering or reordering them would
		 * send calls to the wrong method.
		 */
		static final int TRANSACTION_requestLogin = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	/**
	 * 请求当前用户的授权信息
	 * 
	 * @param info
	 *            调用方的 app_id
	 */
	public void requestLogin(String info) throws RemoteException;

	/**
	 * 注册回调
	 */
	public void registerListener(BaiduSSOInfoListener listener)
			throws RemoteException;

	/**
	 * 注销回调
	 */
	public void unregisterListener(BaiduSSOInfoListener listener)
			throws RemoteException;

}
