package com.baidu.appsearch.personalcenter;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.AccountCallback;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.login.LoginInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.provider.PortraitCallBack;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 个人信息管理：缓存当前账号信息，转发登录、登出状态
 */
public final class PersonalInfoManager {

    /**
     * 登录状态监听
     */
    public interface LoginStateListener {
        void onLogin(LoginInfo info);

        void onLogout(LoginInfo info);
    }

    private static PersonalInfoManager instance;
    private Context appContext;
    private AccountInfo personalInfo;
    /**
     * Listeners may add or remove themselves while being notified, because each loop iterates over
     * a snapshot.
     */
    private CopyOnWriteArrayList<LoginStateListener> listeners = new CopyOnWriteArrayList<LoginStateListener>();

    private PersonalInfoManager(Context context) {
        appContext = context.getApplicationContext();
        LoginManager.getInstance(appContext).addLoginListener(new OnLoginListener() {
            @Override
            public void login(PassportInfo info) {
                // Clearing first makes getPersonalInfo rebuild the info from the new current user.
                clearInfo();
                AccountInfo account = getPersonalInfo();
                for (LoginStateListener listener : listeners) {
                    listener.onLogin(account);
                }
            }

            @Override
            public void logout(PassportInfo info) {
                // Captured before clearing so listeners receive the account that logged out. It
                // may be null if the info was never loaded.
                AccountInfo old = personalInfo;
                clearInfo();
                for (LoginStateListener listener : listeners) {
                    listener.onLogout(old);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * The context is used only on the first call. Later contexts are ignored.
     */
    public static synchronized PersonalInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PersonalInfoManager(context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return LoginManager.getInstance(appContext).isLoggedIn();
    }

    /**
     * 未登录时为null
     */
    public AccountInfo getPersonalInfo() {
        // Built from the current user and cached until clearInfo. While no user exists it stays
        // null and is looked up again on each call.
        if (personalInfo == null) {
            LoginInfo user = LoginManager.getInstance(appContext).getCurrentUser();
            if (user != null) {
                personalInfo = new AccountInfo(user);
            }
        }
        return personalInfo;
    }

    /**
     * 获取头像地址，成功时记入账号信息
     */
    public void requestPortrait(final PortraitCallBack callBack) {
        CoreInterface.getFactory().getPassportManager().registerCallback(new AccountCallback() {
            @Override
            public void onError(String portrait) {
                AccountInfo info = getPersonalInfo();
                if (info != null) {
                    info.portraitUrl = portrait;
                }
                if (callBack != null) {
                    callBack.onSuccess(portrait);
                }
            }

            @Override
            public void onEvent(String event, int code, Object data) {
                if (callBack != null) {
                    callBack.onFailed(event, code, null);
                }
            }
        });
    }

    /**
     * 本地注销
     */
    public void logout() {
        LoginManager.getInstance(appContext).logout();
    }

    /**
     * 未登录时点击头像、登录提示：发起登录
     */
    public void logout4() {
        LoginManager.getInstance(appContext).login();
    }

    /**
     * 重新读取账号信息并通知监听者
     */
    public void notifyInfoUpdated() {
        clearInfo();
        AccountInfo info = getPersonalInfo();
        // Listeners are notified only when a user is present. Nothing fires when logged out.
        if (info != null) {
            for (LoginStateListener listener : listeners) {
                listener.onLogin(info);
            }
        }
    }

    public void clearInfo() {
        personalInfo = null;
    }

    public void addLoginStateListener(LoginStateListener listener) {
        // Remove then add keeps each listener once and moves a re-added one to the end of the
        // notification order.
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeLoginStateListener(LoginStateListener listener) {
        listeners.remove(listener);
    }
}
