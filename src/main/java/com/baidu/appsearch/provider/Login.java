/*
 * Provider registered as login that exposes account, login, notification-setting and local-cache
 * operations to other modules through @CommuApiMethod methods. Most methods forward to
 * LoginManager, PersonalInfoManager, NotificationPrefs or LocalCacheManager, using the module's
 * application context from PersonalCenterModule. Login-state callbacks are wrapped in a proxy of
 * the manager's own listener type, and the wrapper is stored in a map keyed by the caller's object
 * so the matching remove or unregister call can find and detach it. Add and remove calls must
 * therefore pass the same callback instance.
 */
package com.baidu.appsearch.provider;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.appsearch.annotation.communication.CommuApiMethod;
import com.baidu.appsearch.annotation.communication.Provider;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.login.LoginInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.messagecenter2.NotificationPrefs;
import com.baidu.appsearch.personalcenter.AccountInfo;
import com.baidu.appsearch.personalcenter.LocalCacheManager;
import com.baidu.appsearch.personalcenter.PCenterEntryView;
import com.baidu.appsearch.personalcenter.PersonalCenterModule;
import com.baidu.appsearch.personalcenter.PersonalInfoManager;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.ContainerRequestor;
import com.baidu.appsearch.util.Utility;
import com.baidu.sumeru.sso.plus.ResourceIds;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 登陆相关接口
 *
 */
@Keep
@Provider("login")
public class Login {

    /**
     * Maps each LogInOutCallBack to the LoginStateListener wrapper registered for it; the map
     * holds one entry per callback, so adding the same callback again replaces its entry.
     */
    private HashMap mProxyListenerMap = new HashMap<LogInOutCallBack, PersonalInfoManager.LoginStateListener>();
    /**
     * Maps each LoginCallBack to the proxy registered with LoginManager; a null callback is
     * accepted as a key.
     */
    private HashMap mProxyLoginListenerMap = new HashMap<com.baidu.appsearch.provider.LoginCallBack,
            com.baidu.appsearch.provider.LoginCallBack>();

    @CommuApiMethod
    public void loadAccountIfNeed() {
        // Only asks PersonalInfoManager to notify that the info was updated; no account data is
        // read here.
        PersonalInfoManager.getInstance(PersonalCenterModule.getAppContext()).notifyInfoUpdated();
    }

    @CommuApiMethod
    public boolean isLogin() {
        return LoginManager.getInstance(PersonalCenterModule.getAppContext()).isLoggedIn();
    }

    /**
     * 判断是否是百度账号登录
     */
    @CommuApiMethod
    public boolean isLoginByBaiduAccount() {
        return LoginManager.getInstance(PersonalCenterModule.getAppContext()).isLoginByBaiduAccount();
    }

    @CommuApiMethod
    public void loginOrLoginOut(boolean isLogin) {
        // The statistic key is recorded for both directions, before the branch.
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addOnlyKeyUEStatisticCache("0113122");
        if (!isLogin) {
            // Logout and clearing the stored login info sit inside a catch of Throwable, so a
            // failure is printed rather than passed to the caller; if logout throws,
            // clearLoginInfo is skipped.
            try {
                LoginManager.getInstance(PersonalCenterModule.getAppContext()).logout();
                LoginManager.getInstance(PersonalCenterModule.getAppContext()).clearLoginInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            LoginManager.getInstance(PersonalCenterModule.getAppContext()).login();
        }
    }

    /**
     * 获取是否新品通知设置
     */
    @CommuApiMethod
    public boolean getShowNewGoodsNotifi() {
        return NotificationPrefs.isNewGoodsNotification(PersonalCenterModule.getAppContext());
    }

    /**
     *  设置是否新品通知
     */
    @CommuApiMethod
    public void setShowNewGoodsNotifi(boolean show) {
        NotificationPrefs.setNewGoodsNotification(PersonalCenterModule.getAppContext(), show);
    }

    @CommuApiMethod
    public View getPCenterEntryView(Activity actvity, boolean isBlackStyle) {
        // Delegates with an empty from value.
        return getPCenterEntryView(actvity, isBlackStyle, "");
    }

    @CommuApiMethod
    public View getPCenterEntryView(Activity actvity, boolean isBlackStyle, String from) {
        LayoutInflater inflater = LayoutInflater.from(actvity);
        // Inflated with no root; the method returns the PCenterEntryView found inside it, not the
        // inflated root.
        View parent = inflater.inflate(ResourceIds.Layout2.pcenter_entry_view, null);
        PCenterEntryView container = (PCenterEntryView) parent.findViewById(ResourceIds.ViewIds.entry_view);
        // -1 is View.NO_ID, so a container without an id from the layout gets personal_center_id,
        // while an id set in the layout is kept.
        if (container.getId() == -1) {
            container.setId(ResourceIds.ViewIds.personal_center_id);
        }
        container.setIsBlackStyle(isBlackStyle);
        container.setFrom(from);
        return container;
    }

    /**
     * clear user info
     */
    @CommuApiMethod
    public void reset() {
        PersonalInfoManager.getInstance(PersonalCenterModule.getAppContext()).clearInfo();
    }

    @CommuApiMethod
    public static synchronized void destroy() {
        LoginManager.getInstance(PersonalCenterModule.getAppContext());
        LoginManager.release();
    }

    /**
     * Get UserName
     */
    @CommuApiMethod
    public String getUserName() {
        return LoginManager.getInstance(PersonalCenterModule.getAppContext()).getUserName();
    }

    /**
     * Get acount info
     */
    @CommuApiMethod
    public JSONObject getAccountInfo() {
        AccountInfo info = PersonalInfoManager.getInstance(PersonalCenterModule.getAppContext())
                .getPersonalInfo();
        // Null when no personal info is held, otherwise its JSON form.
        return info == null ? null : info.toJson();
    }

    /**
     * Get login user info
     */
    @CommuApiMethod
    public JSONObject getLoginUserInfo() {
        // Null when there is no current user; the current user is looked up once for the check and
        // again for the value.
        return LoginManager.getInstance(PersonalCenterModule.getAppContext()).getCurrentUser()==null?null:
                LoginManager.getInstance(PersonalCenterModule.getAppContext()).getCurrentUser().toJson();
    }

    /**
     * Get bduss
     */
    @CommuApiMethod
    public String getUserBduss() {
        // As with getLoginUserInfo, null without a current user, otherwise that user's bduss
        // field.
        return LoginManager.getInstance(PersonalCenterModule.getAppContext()).getCurrentUser() == null ? null :
                LoginManager.getInstance(PersonalCenterModule.getAppContext()).getCurrentUser().bduss;
    }

    @CommuApiMethod
    /**
     * add login callback
     */
    public void addOnLogInOutListener(final LogInOutCallBack callback) {
        if (callback == null) {
            return;
        }
        // The wrapper converts LoginInfo to JSON for the caller and passes an empty JSONObject
        // when the info or its JSON is null, so the callback never receives null.
        PersonalInfoManager.LoginStateListener loginOrLoginOutLister = new PersonalInfoManager.LoginStateListener() {
            @Override
            public void onLogin(LoginInfo info) {
                if (info != null && info.toJson() != null) {
                    callback.login(info.toJson());
                } else {
                    callback.login(new JSONObject());
                }
            }

            @Override
            public void onLogout(LoginInfo info) {
                if (info != null && info.toJson() != null) {
                    callback.logout(info.toJson());
                } else {
                    callback.logout(new JSONObject());
                }
            }
        };

        // Stored before registering so removeOnLogInOutListener can look the wrapper up by the
        // caller's callback.
        mProxyListenerMap.put(callback, loginOrLoginOutLister);
        PersonalInfoManager.getInstance(PersonalCenterModule.getAppContext()).addLoginStateListener(loginOrLoginOutLister);
    }

    @CommuApiMethod
    /**
     * remove login callback
     */
    public void removeOnLogInOutListener(final LogInOutCallBack callback) {
        if (callback == null) {
            return;
        }
        // The wrapper is taken out of the map on removal, so the map drops its reference to the
        // caller's callback.
        PersonalInfoManager.LoginStateListener loginOrLoginOutLister
                = (PersonalInfoManager.LoginStateListener) mProxyListenerMap.remove(callback);
        // A callback that was never added, or was already removed, finds no wrapper, and nothing
        // is detached.
        if (loginOrLoginOutLister != null) {
            PersonalInfoManager.getInstance(PersonalCenterModule.getAppContext()).removeLoginStateListener(loginOrLoginOutLister);
        }
    }

    @CommuApiMethod
    /**
     * 注册登录登出回调接口
     */
    public void registerListener(final LoginCallBack loginCallBack) {

        // A null loginCallBack is still registered; the proxy skips the call for it on each event
        // and replaces a null source with an empty string.
        com.baidu.appsearch.provider.LoginCallBack proxy = new com.baidu.appsearch.provider.LoginCallBack() {
            @Override
            public void login(String source, Integer loginState) {
                if(loginCallBack!=null) {
                    loginCallBack.login(source == null ? "" : source, loginState);
                }
            }
        };

        mProxyLoginListenerMap.put(loginCallBack, proxy);


        LoginManager.getInstance(PersonalCenterModule.getAppContext()).addLoginListener(proxy);
    }

    @CommuApiMethod
    /**
     * 反注册登录登出回调接口
     */
    public void unregisterListener(LoginCallBack loginCallBack) {
        // An empty map means nothing is registered through this provider, so the lookup is
        // skipped.
        if(mProxyLoginListenerMap.isEmpty()){
            return;
        }
        com.baidu.appsearch.provider.LoginCallBack proxy
                = (com.baidu.appsearch.provider.LoginCallBack)mProxyLoginListenerMap.remove(loginCallBack);

        if(proxy!= null) {
            LoginManager.getInstance(PersonalCenterModule.getAppContext()).removeLoginListener(proxy);
        }
    }

    @CommuApiMethod
    public int getLoginState() {
        return LoginManager.getInstance(PersonalCenterModule.getAppContext()).getLoginState();
    }

    @CommuApiMethod
    public int getLoginAccountType() {
        return LoginManager.getInstance(PersonalCenterModule.getAppContext()).getLoginAccountType();
    }

    @CommuApiMethod()
    public void setLoginFromType(Integer loginFromType) {
        // The Integer is unboxed, so it must not be null.
        LoginManager.getInstance(PersonalCenterModule.getAppContext()).setLoginFromType(loginFromType.intValue());
    }

    @CommuApiMethod
    public void getPortrait(PortraitCallBack callback) {
        // The caller's PortraitCallBack goes straight to PersonalInfoManager, without the proxy
        // wrapping used for login listeners.
        PersonalInfoManager.getInstance(PersonalCenterModule.getAppContext()).requestPortrait(callback);
    }

    @CommuApiMethod
    public long isItemFocused(String itemPackageName) {
        // Queries state 2 with a null type, the same as isItemInLocalCaches(name, null, 2).
        return LocalCacheManager.getInstance().queryItemStatus(itemPackageName, null, 2);
    }

    @CommuApiMethod
    public long isItemFavorite(String itemPackageName) {
        // Queries state 1 with a null type, the same as isItemInLocalCaches(name, null, 1).
        return LocalCacheManager.getInstance().queryItemStatus(itemPackageName, null, 1);
    }

    @CommuApiMethod
    public long isItemInLocalCaches(String itemId, String type, int state) {
        return LocalCacheManager.getInstance().queryItemStatus(itemId, type, state);
    }

    @CommuApiMethod
    public void setItemLocalCacheStatus(Context context, int type, String clsName, String itemId,
                                        boolean add, long ext, String from) {
        // Passes the caller's context, whereas setItemLocalCacheStatusWithoutSync calls
        // setItemStatusLocal with a null context.
        LocalCacheManager.getInstance().setItemStatus(context, type, clsName, itemId, add, ext,
                from);
    }

    @CommuApiMethod
    public void setItemLocalCacheStatusWithoutSync(int type, String clsName, String itemId,
                                        boolean add, long ext, String from) {
        LocalCacheManager.getInstance().setItemStatusLocal(null, type, clsName, itemId, add, ext,
                from);
    }

    @CommuApiMethod
    public List<String> getItemLocalCaches(String dbExt, int stateType) {
        // The arguments are passed in the opposite order: stateType first, then dbExt.
        return LocalCacheManager.getInstance().getItemNames(stateType, dbExt);
    }

    @CommuApiMethod
    public long getItemFavoriteCachesSize() {
        return LocalCacheManager.getInstance().getFavoriteCount();
    }

    @CommuApiMethod
    public long getItemFocusCachesSize() {
        return LocalCacheManager.getInstance().getFocusCount();
    }

    @CommuApiMethod
    public void requestLocalFocus(String appName, String packageName, AbstractRequestor.OnRequestListener listener) {
        // appName serves as the base URL here, with f=<packageName> appended as a parameter by
        // Utility.UrlUtility.appendParam.
        ContainerRequestor requestor = new ContainerRequestor(PersonalCenterModule.getAppContext(),
                Utility.UrlUtility.appendParam(appName, "f=" + packageName));
        requestor.startLoad(2);

        // Both outcomes are forwarded unchanged to the caller's listener, so that listener must be
        // non-null by the time the request completes.
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor r) {
                listener.onSuccess(r);
            }

            @Override
            public void onFailed(AbstractRequestor r, int errorCode) {
                listener.onFailed(r, errorCode);
            }
        });
    }
}
