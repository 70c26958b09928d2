/*
 * A process-wide singleton that fronts the CoreInterface passport manager for login state, login
 * and logout, and the stored user id and name. login and logout call the passport manager, save or
 * blank the user fields in two preference stores, and then pass the outcome through
 * notifyLoginEvent to two listener lists while recording statistic events. Login state is read
 * live from the passport manager on every call, while the user name comes from preferences with a
 * fallback. checkBdussInfo sends the current bduss to the server at most once per 24 hours while
 * logged in.
 */
package com.baidu.appsearch.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.messagecenter.MessageNotifier;
import com.baidu.appsearch.messagecenter2.NotificationPrefs;
import com.baidu.appsearch.personalcenter.ActiveDayManager;
import com.baidu.appsearch.provider.LoginCallBack;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.sumeru.sso.plus.ResourceIds;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LoginManager 登录模块 提供用户登录相关操作
 * 
 */
public final class LoginManager {

    /**
     * Selects which callbacks and statistic keys notifyLoginEvent uses.
     */
    enum LoginAction {
        login, logout, cancel;
    }

    private Context appContext = null;
    private static volatile LoginManager instance = null;

    /**
     * Copy-on-write lists let listeners add or remove themselves from inside a callback without
     * breaking the loops in notifyLoginEvent.
     */
    private CopyOnWriteArrayList<OnLoginListener> loginListeners;
    private CopyOnWriteArrayList<LoginCallBack> loginCallBacks;

    private boolean loginFlag = false;
    private boolean notifyEnabled = true;
    private int loginCount = 0;

    private LoginManager(Context context) {
        appContext = context.getApplicationContext();
        loginListeners = new CopyOnWriteArrayList<OnLoginListener>();
        loginCallBacks = new CopyOnWriteArrayList<LoginCallBack>();
    }

    /**
     * Double-checked locking on a volatile field builds a single instance. The context from the
     * first call sets appContext, and contexts passed later are ignored.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 2 means passport login and 1 means not logged in; isLoggedIn and isLoginByBaiduAccount compare
     * against these values.
     */
    public int getLoginState(){
        if (CoreInterface.getFactory().getPassportManager().isLogin()){
            return 2;
        }
        return 1;
    }

    /**
     * The context argument is never read.
     */
    public boolean isLoggedInWithContext(Context unuse) {
        return getLoginState() != 1;
    }

    public boolean isLoggedIn() {
        return isLoggedInWithContext(null);
    }

    /**
     * 判断当前是否使用账号登陆
     *
     * @return True if login with passport else false
     */
    public boolean isLoginByBaiduAccount() {
        return getLoginState() == 2;
    }

    /**
     * 登录账号类型，只有百度账号一种，与登录状态取值相同
     */
    public int getLoginAccountType() {
        return getLoginState();
    }

    public void logout() {
        // The passport logout runs first, then listeners are told with null info, and only after
        // that are the stored id and name blanked.
        CoreInterface.getFactory().getPassportManager().logout();
        notifyLoginEvent(null,LoginAction.logout);
        clearLoginInfo();
    }

    public void login() {
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("016012");
        // The result arrives through this callback. On success, uid and name are saved before
        // listeners are notified, so listeners can already read them from preferences.
        CoreInterface.getFactory().getPassportManager().login(new com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener() {

            @Override
            public void login(com.baidu.appsearch.coreservice.interfaces.account.PassportInfo info) {
                saveUserInfo(info.getUid(), info.getUserName());
                notifyLoginEvent(info,LoginAction.login);
            }

            // Logout events from this login flow are ignored.
            @Override
            public void logout(com.baidu.appsearch.coreservice.interfaces.account.PassportInfo info) {
            }

            @Override
            public void onFailed() {
                // A failed or cancelled login clears the stored fields before listeners get the
                // cancel event.
                clearLoginInfo();
                notifyLoginEvent(null,LoginAction.cancel);
            }
            
        });
    }

    /**
     * Logs the passport out and drops the singleton without notifying listeners. Both listener
     * lists are lost with it, and the next getInstance builds a fresh manager.
     */
    public synchronized static void release() {
        if (instance != null) {
            CoreInterface.getFactory().getPassportManager().logout();
            instance = null;
        }
    }

    public LoginInfo getCurrentUser() {
        // Returns null when logged out or when the passport manager has no info; otherwise it
        // copies the name, bduss, uid and display name.
        if (CoreInterface.getFactory().getPassportManager().isLogin()) {
            com.baidu.appsearch.coreservice.interfaces.account.PassportInfo passport =
                    CoreInterface.getFactory().getPassportManager().getPassportInfo();
            if (passport != null) {
                return new LoginInfo(passport.getUserName(), passport.getBduss(), passport.getUid(),
                        passport.getDisplayName());
            }
        }
        return null;
    }

    public String getUserName() {
        String name = CoreInterface.getFactory().getAppSettings("settings_preference")
                .getString("user_name", "");
        // When no name is stored, a user id fetch starts if a bduss is known, but this call still
        // returns the default name resource.
        if (TextUtils.isEmpty(name)) {
            LoginInfo user = getCurrentUser();
            if (user != null && !TextUtils.isEmpty(user.bduss)) {
                UserIdGrabber.getInstance(appContext).grabUserId(user.bduss);
            }
            name = appContext.getString(ResourceIds.String.default_uname);
        }
        return name;
    }

    /**
     * 只是保存用户信息，不处理其他逻辑
     */
    public void saveUserInfo(String id, String name) {
        // The id goes to both preference stores and to the global identifier; clearLoginInfo
        // empties only the stores.
        CoreInterface.getFactory().getAppSettings("settings_preference")
                .putString("user_id", id);
        CoreInterface.getFactory().getAppSettings("settings_preference")
                .putString("user_name", name);
        CoreInterface.getFactory().getAppSettings("com.baidu.appsearch.push_settings")
                .putString("user_id", id);
        CommonGloabalVar.setIdentifier(id);
        // Unread counts are requested after the new id has been stored.
        MessageNotifier.getInstance(appContext).requestUnreadCounts();
        
    }

    public void clearLoginInfo() {
        // Writes empty strings rather than removing keys, so getUserName then finds an empty name
        // and falls back to the default.
        CoreInterface.getFactory().getAppSettings("settings_preference")
                .putString("user_id", "");
        CoreInterface.getFactory().getAppSettings("settings_preference")
                .putString("user_name", "");
        CoreInterface.getFactory().getAppSettings("com.baidu.appsearch.push_settings")
                .putString("user_id", "");
    }

    /**
     * 调用监听回调
     */
    private void notifyLoginEvent(PassportInfo info, LoginAction action) {
        // Each OnLoginListener gets the callback that matches the action; logout listeners receive
        // null info.
        for (OnLoginListener listener : loginListeners) {
            if (action == LoginAction.login) {
                listener.login(info);
            } else if (action == LoginAction.logout) {
                listener.logout(info);
            } else if (action == LoginAction.cancel) {
                listener.onFailed();
            }
        }
        // The LoginCallBack type is 1 for login, 2 for cancel and 0 for logout; the user name
        // passed is empty when info is null.
        int type = 0;
        if (action == LoginAction.login){
            type = 1;
        } else if (action == LoginAction.cancel){
            type = 2;
        }
        for (LoginCallBack callback : loginCallBacks){
            callback.login(info == null ? "" : info.getUserName(),type);
        }
        // Reports the count set by setLoginFromType and resets it to 0 after each login.
        if (action == LoginAction.login){
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("016005",String.valueOf(loginCount));
            loginCount = 0;
            //登录后主动更新活跃天数
            ActiveDayManager.getInstance(appContext).updateActiveDays();
        } else if (action == LoginAction.logout){
            //退出成功
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("016002");
        } else {
            //取消登录
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("016011");
        }
    }

    public void addLoginListener(LoginCallBack callBack){
        // Removing first keeps each callback in the list at most once, and moves a callback that
        // is added again to the end of the dispatch order.
        loginCallBacks.remove(callBack);
        loginCallBacks.add(callBack);
    }

    public void removeLoginListener(LoginCallBack callBack){
        loginCallBacks.remove(callBack);
    }

    /**
     * 添加登录监听
     */
    public void addLoginListener(OnLoginListener loginListener) {
        // Same remove-then-add rule as the LoginCallBack overload.
        loginListeners.remove(loginListener);
        loginListeners.add(loginListener);
    }

    public void removeLoginListener(OnLoginListener loginListener) {
        loginListeners.remove(loginListener);
    }

    /**
     * 获取passport uid
     * 
     * @return int
     */
    public int getPassportUid() {
        // Returns 0 when logged out; otherwise the uid string is parsed as an int.
        if (CoreInterface.getFactory().getPassportManager().isLogin()) {
            return Integer.parseInt(CoreInterface.getFactory().getPassportManager().getPassportInfo().getUid());
        }
        return 0;
    }

    /**
     * 检测uid，bduss的映射关系，app每天第一次活跃上报
     * 并且登陆的情况下。
     */
    public void checkBdussInfo() {
        long lastTime = NotificationPrefs.getLastPassportActiveTime(appContext);
        // 24 × 60 × 60 × 1000 = 86,400,000 ms; for example, a last send 23 hours ago returns early
        // here.
        if (System.currentTimeMillis() - lastTime < 24 * 60 * 60 * 1000) {
            return;
        }
        // When logged out or without a bduss, the time is not stamped, so the next call checks
        // again.
        if (isLoggedIn()) {
            LoginInfo loginInfo = getCurrentUser();
            if (loginInfo != null) {
                String bduss = loginInfo.bduss;
                if (!TextUtils.isEmpty(bduss)) {
                    BdussInfoRequestor requester = new BdussInfoRequestor(appContext, bduss);
                    requester.request(new AbstractRequestor.OnRequestListener() {
                        @Override
                        public void onSuccess(AbstractRequestor requestor) {
                        }

                        @Override
                        public void onFailed(AbstractRequestor requestor, int errorCode) {
                        }
                    });
                    // The time is stamped right after the request is issued and its handlers are
                    // empty, so even a failed request waits a full day before the next one.
                    NotificationPrefs.setLastPassportActiveTime(appContext,
                            System.currentTimeMillis());

                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("016008");
                }
            }
        }
    }
    
    /**
     * This must be called before the login completes for the value to be reported with it.
     */
    public void setLoginFromType(int loginCount) {
        this.loginCount =loginCount;
    }
}
