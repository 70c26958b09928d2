/*
 * Implements the core account service as a singleton that delegates login, logout, session lookup,
 * user info and token fetches to LoginManager2, and reads login state directly from
 * SapiAccountManager. Each request method wraps the caller's listener in an adapter and hands it
 * to LoginManager2, so results arrive whenever LoginManager2 invokes that adapter, not before the
 * method returns. The only state is the application context captured on the first getInstance call
 * and reused by every later call.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.account.AccountCallback;
import com.baidu.appsearch.coreservice.interfaces.account.AccountEventListener;
import com.baidu.appsearch.coreservice.interfaces.account.AccountService;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.login.AccountListener;
import com.baidu.appsearch.login.LoginManager2;
import com.baidu.appsearch.login.TplStokenListener;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sofire.ac.FH;

public final class AccountServiceImpl implements AccountService {
    /**
     * Created lazily by getInstance; later calls ignore their context argument and return this
     * same object.
     */
    private static AccountServiceImpl instance;
    private Context context;

    private AccountServiceImpl(Context context) {
        // Keeps the application context rather than the given one, so the singleton does not hold
        // on to an Activity; a null context throws here.
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AccountServiceImpl(context);
        }

        return instance;
    }

    @Override
    public void registerCallback(final AccountCallback callback) {
        // With no callback there is nobody to notify, so no user-info request is issued.
        if (callback == null) {
            return;
        }

        // Adapter from the SAPI user-info callback to AccountCallback: success forwards the
        // result's portrait field to onError, while failure and an expired BDUSS both report event
        // code 2 with null arguments; start and finish are ignored.
        GetUserInfoCallback cb = new GetUserInfoCallback() {
            @Override
            public void onBdussExpired(final SapiResult sapiResult) {
                handleBdussExpired((GetUserInfoResult) sapiResult);
            }

            @Override
            public void onFailure(final SapiResult sapiResult) {
                handleFailure((GetUserInfoResult) sapiResult);
            }

            @Override
            public void onSuccess(final SapiResult sapiResult) {
                handleUserInfo((GetUserInfoResult) sapiResult);
            }

            @Override
            public void onStart() {
            }

            public void handleUserInfo(final GetUserInfoResult result) {
                // A null result is dropped, so the callback hears nothing for it.
                if (result != null) {
                    callback.onError(result.portrait);
                }
            }


            public void handleFailure(final GetUserInfoResult result) {
                callback.onEvent(null, 2, null);
            }


            public void handleBdussExpired(GetUserInfoResult result) {
                callback.onEvent(null, 2, null);
            }


            @Override
            public void onFinish() {
            }
        };

        LoginManager2.getInstance(this.context).getUserInfo(cb);
    }

    @Override
    public void refresh() {
        LoginManager2.getInstance(this.context).initAccount();
    }

    @Override
    public void login(final OnLoginListener listener) {
        // When a session already exists, the listener is served at once from the current session
        // and no login flow starts.
        if (SapiAccountManager.getInstance().isLogin() && listener != null) {
            listener.login(AppInfoConverter.toPassportInfo(LoginManager2.getInstance(this.context).getSession()));
        } else {
            // Each callback below checks the listener for null because this branch is also reached
            // when no listener was given.
            LoginManager2.getInstance(this.context).login(new AccountListener() {
                @Override
                public void login(SapiAccount account) {
                    if (listener != null) {
                        listener.login(AppInfoConverter.toPassportInfo(account));
                    }
                }

                @Override
                public void onFailed() {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }

                @Override
                public void logout(SapiAccount user) {
                }
            });

        }
    }

    @Override
    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }

    @Override
    public void logout() {
        LoginManager2.getInstance(this.context).logout();
    }

    @Override
    public PassportInfo getPassportInfo() {
        return AppInfoConverter.toPassportInfo(LoginManager2.getInstance(this.context).getSession());
    }

    @Override
    public int getLoginState() {
        // Maps the current SAPI session to a code: 0 with no session, 2 when isSocialAccount is
        // true, 1 for any other account.
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        if (account != null) {
            if (account.isSocialAccount()) {
                return 2;
            }else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void requestStoken(final AccountEventListener listener, String event) {
        // Without a listener no token fetch is started.
        if (listener == null) {
            return;
        }
        // The event string is passed to LoginManager2 with the adapter; a token arrives through
        // onNotify(action), and a failure is reported through the listener's onStart.
        LoginManager2.getInstance(this.context).fetchTplStoken(new TplStokenListener() {
            @Override
            public void onToken(String action) {
                listener.onNotify(action);
            }

            @Override
            public void onFailure() {
                listener.onStart();
            }
        }, event);
    }

    @Override
    public String getZid() {
        return FH.gz(context);
    }
}
