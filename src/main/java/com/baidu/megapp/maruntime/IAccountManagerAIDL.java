/*
 * Defines a Binder contract through which one process asks another for the state of the signed-in
 * account (tokens, ids, names, login flag, user type) and asks it to start login, logout, bind or
 * show a dialog. The service side extends Stub and implements the methods; Stub.onTransact unpacks
 * each incoming call by its transaction code and writes the result into the reply. A client calls
 * Stub.asInterface on the IBinder it received. In the same process that returns the service object
 * itself; otherwise it returns a Proxy that packs each call into a Parcel, sends it with the
 * matching code and reads the answer back. Stub and Proxy must use the same codes and the same
 * order of reads and writes for each method.
 */
package com.baidu.megapp.maruntime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because, through a Proxy, each call is a cross-process
 * transaction that can fail when the remote side dies or the transaction fails.
 */
public interface IAccountManagerAIDL extends IInterface {
    public void startLoginActivity() throws RemoteException;

    public void addLoginStatusListener(ILoginStatusListener listener)
            throws RemoteException;

    public void removeLoginStatusListener(ILoginStatusListener listener)
            throws RemoteException;

    public String getBDUSS() throws RemoteException;

    public String getBDptoken() throws RemoteException;

    public String getUserId() throws RemoteException;

    public String getDisplayName() throws RemoteException;

    public String getUserName() throws RemoteException;

    public boolean isLogin() throws RemoteException;

    public void logout() throws RemoteException;

    public String get91SessionId() throws RemoteException;

    public String get91UserId() throws RemoteException;

    public String get91AccessToken() throws RemoteException;

    /**
     * Takes a callback binder and also returns a string in the same reply, so a caller gets both
     * an immediate value and whatever the service later sends through the callback.
     */
    public String getAvatarUrl(ICallBackAIDL callback) throws RemoteException;

    public void bindAccount(ICallBackAIDL callback) throws RemoteException;

    public int getUserType() throws RemoteException;

    public String getBDAccessToken() throws RemoteException;

    public void showAccountBindDialog() throws RemoteException;

    /**
     * Base class for the serving side: an implementation only supplies the interface methods, and
     * Binder delivers incoming calls to onTransact here.
     */
    public static abstract class Stub extends Binder implements IAccountManagerAIDL {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * arrival, so a Parcel meant for another interface is rejected instead of being misread.
         */
        private static final String DESCRIPTOR = "com.baidu.megapp.maruntime.IAccountManagerAIDL";
        /**
         * Call codes shared by onTransact and Proxy; a client and a service must agree on every
         * number, so changing or reusing one breaks calls between them. They start at 1, the value
         * of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_startLoginActivity = 1;
        static final int TRANSACTION_addLoginStatusListener = 2;
        static final int TRANSACTION_removeLoginStatusListener = 3;
        static final int TRANSACTION_getBDUSS = 4;
        static final int TRANSACTION_getBDptoken = 5;
        static final int TRANSACTION_getUserId = 6;
        static final int TRANSACTION_getDisplayName = 7;
        static final int TRANSACTION_getUserName = 8;
        static final int TRANSACTION_isLogin = 9;
        static final int TRANSACTION_logout = 10;
        static final int TRANSACTION_get91SessionId = 11;
        static final int TRANSACTION_get91UserId = 12;
        static final int TRANSACTION_get91AccessToken = 13;
        static final int TRANSACTION_getAvatarUrl = 14;
        static final int TRANSACTION_bindAccount = 15;
        static final int TRANSACTION_getUserType = 16;
        static final int TRANSACTION_getBDAccessToken = 17;
        static final int TRANSACTION_showAccountBindDialog = 18;

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on it, in
         * asInterface, finds it and same-process callers skip marshalling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements the interface, and otherwise a new Proxy wrapping the remote binder. Each
         * call on a remote binder therefore makes a fresh Proxy.
         */
        public static IAccountManagerAIDL asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAccountManagerAIDL) {
                return (IAccountManagerAIDL) iin;
            }
            return new IAccountManagerAIDL.Stub.Proxy(obj);
        }

        /**
         * Runs on a Binder thread of the serving process. Each case checks the token, reads any
         * arguments in the order Proxy wrote them, calls the implementation, then writes "no
         * exception" followed by any result; returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Framework query for the interface name, answered with the descriptor and no
                // token check, as Binder expects for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startLoginActivity:
                    // Throws SecurityException if the Parcel does not start with this interface's
                    // token, so the implementation is never called for a mismatched request.
                    data.enforceInterface(DESCRIPTOR);
                    this.startLoginActivity();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addLoginStatusListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder that Proxy wrote, or null when the caller
                    // passed null; it is rewrapped through the listener type's asInterface before
                    // reaching the implementation.
                    this.addLoginStatusListener(ILoginStatusListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeLoginStatusListener:
                    data.enforceInterface(DESCRIPTOR);
                    this.removeLoginStatusListener(ILoginStatusListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getBDUSS:
                    data.enforceInterface(DESCRIPTOR);
                    // The marker is written before the value because Proxy calls readException
                    // before readString; swapping the two would make the client misread the reply.
                    String _result = this.getBDUSS();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getBDptoken:
                    data.enforceInterface(DESCRIPTOR);
                    String bdPtoken = this.getBDptoken();
                    reply.writeNoException();
                    reply.writeString(bdPtoken);
                    return true;
                case TRANSACTION_getUserId:
                    data.enforceInterface(DESCRIPTOR);
                    String userId = this.getUserId();
                    reply.writeNoException();
                    reply.writeString(userId);
                    return true;
                case TRANSACTION_getDisplayName:
                    data.enforceInterface(DESCRIPTOR);
                    String displayName = this.getDisplayName();
                    reply.writeNoException();
                    reply.writeString(displayName);
                    return true;
                case TRANSACTION_getUserName:
                    data.enforceInterface(DESCRIPTOR);
                    String userName = this.getUserName();
                    reply.writeNoException();
                    reply.writeString(userName);
                    return true;
                case TRANSACTION_isLogin:
                    data.enforceInterface(DESCRIPTOR);
                    boolean login = this.isLogin();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false; Proxy turns any
                    // non-zero value back into true.
                    reply.writeInt(login?1:0);
                    return true;
                case TRANSACTION_logout:
                    data.enforceInterface(DESCRIPTOR);
                    this.logout();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_get91SessionId:
                    data.enforceInterface(DESCRIPTOR);
                    String sessionId91 = this.get91SessionId();
                    reply.writeNoException();
                    reply.writeString(sessionId91);
                    return true;
                case TRANSACTION_get91UserId:
                    data.enforceInterface(DESCRIPTOR);
                    String userId91 = this.get91UserId();
                    reply.writeNoException();
                    reply.writeString(userId91);
                    return true;
                case TRANSACTION_get91AccessToken:
                    data.enforceInterface(DESCRIPTOR);
                    String accessToken91 = this.get91AccessToken();
                    reply.writeNoException();
                    reply.writeString(accessToken91);
                    return true;
                case TRANSACTION_getAvatarUrl:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback binder is read first, then the string result goes back in the
                    // reply like the plain getters.
                    String avatarUrl = this.getAvatarUrl(ICallBackAIDL.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeString(avatarUrl);
                    return true;
                case TRANSACTION_bindAccount:
                    data.enforceInterface(DESCRIPTOR);
                    this.bindAccount(ICallBackAIDL.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserType:
                    data.enforceInterface(DESCRIPTOR);
                    int userType = this.getUserType();
                    reply.writeNoException();
                    // The user type goes back as a raw int; the reply carries no meaning for its
                    // values.
                    reply.writeInt(userType);
                    return true;
                case TRANSACTION_getBDAccessToken:
                    data.enforceInterface(DESCRIPTOR);
                    String bdAccessToken = this.getBDAccessToken();
                    reply.writeNoException();
                    reply.writeString(bdAccessToken);
                    return true;
                case TRANSACTION_showAccountBindDialog:
                    data.enforceInterface(DESCRIPTOR);
                    this.showAccountBindDialog();
                    reply.writeNoException();
                    return true;
                // Codes not listed here, such as the framework's own ping or dump codes, go to
                // Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The stub is itself the binder that gets handed to other processes.
         */
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAccountManagerAIDL {
            /**
             * Binder of the remote service; each method sends its transaction through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same token the stub checks, for callers that need the interface name
             * without a call.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void startLoginActivity() throws RemoteException {
                // Parcels come from a shared pool, so each must be recycled exactly once after
                // use, which the finally block ensures.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call: the thread waits until the service has filled
                    // the reply.
                    this.mRemote.transact(Stub.TRANSACTION_startLoginActivity, _data, _reply, 0);
                    // Rethrows any exception the service recorded in the reply, or does nothing
                    // after writeNoException, and it must come before reading any result.
                    _reply.readException();
                } finally {
                    // Runs even when transact or readException throws, so both Parcels always
                    // return to the pool.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void addLoginStatusListener(ILoginStatusListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder rather than failing here.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_addLoginStatusListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void removeLoginStatusListener(ILoginStatusListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(Stub.TRANSACTION_removeLoginStatusListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String getBDUSS() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getBDUSS, _data, _reply, 0);
                    _reply.readException();
                    // Only reached after readException succeeds, so a remote failure leaves no
                    // half-read result.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getBDptoken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBDptoken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getUserId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUserId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getDisplayName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getDisplayName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getUserName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUserName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public boolean isLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean login;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isLogin, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the stub's 1/0 encoding; any non-zero int counts as logged in.
                    login = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return login;
            }

            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public String get91SessionId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_get91SessionId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String get91UserId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_get91UserId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String get91AccessToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_get91AccessToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public String getAvatarUrl(ICallBackAIDL callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, as with the listener methods.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_getAvatarUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void bindAccount(ICallBackAIDL callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int getUserType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int userType;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUserType, _data, _reply, 0);
                    _reply.readException();
                    // Read with readInt to match the stub's writeInt for this code.
                    userType = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return userType;
            }

            public String getBDAccessToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBDAccessToken, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void showAccountBindDialog() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Like startLoginActivity and logout, this sends only the token and reads only
                    // the exception marker, since it has no arguments and no result.
                    mRemote.transact(TRANSACTION_showAccountBindDialog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
