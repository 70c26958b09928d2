package com.baidu.sumeru.sso.plus.login;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.login.LoginInfo;
import com.baidu.appsearch.login.LoginListener;
import com.baidu.sumeru.sso.PermissionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSO所用的登录管理，由manifest meta-data "meta_key_baidu_sso_login_manager" 给出：以本应用的登录状态回答
 */
public class LoginManager {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_ERROR = -1;

    /**
     * Maps each caller's listener to the wrapper registered with the app's login manager, so
     * removal can find that wrapper.
     */
    private HashMap<LoginListener, OnLoginListener> listeners = new HashMap<LoginListener, OnLoginListener>();

    /**
     * Reads the current user afresh on every call, so each getter sees logins that happened
     * between calls. Null means logged out.
     */
    private LoginInfo user(Context context) {
        return com.baidu.appsearch.login.LoginManager.getInstance(context).getCurrentUser();
    }

    public boolean isLogin(Context context) {
        return user(context) != null;
    }

    public String getBduss(Context context) {
        LoginInfo info = user(context);
        return info == null ? null : info.bduss;
    }

    public String getUid(Context context) {
        LoginInfo info = user(context);
        return info == null ? null : info.uid;
    }

    public String getDisplayName(Context context) {
        LoginInfo info = user(context);
        return info == null ? null : info.displayName;
    }

    /**
     * 本地没有头像图片
     */
    public Bitmap getPortrait(Context context) {
        // Always null, so callers must handle a missing portrait.
        return null;
    }

    public String getClientId(Context context) {
        // The package name serves as the client id.
        return context.getPackageName();
    }

    public void login(Context context) {
        com.baidu.appsearch.login.LoginManager.getInstance(context).login();
    }

    public synchronized void addLoginListener(Context context, final LoginListener listener) {
        OnLoginListener onLogin = new OnLoginListener() {
            @Override
            public void login(PassportInfo userInfo) {
                listener.sendEmptyMessage(LoginListener.TYPE_LOGIN_SUCCESS);
            }

            // Logout is not forwarded to the listener.
            @Override
            public void logout(PassportInfo userInfo) {
            }

            @Override
            public void onFailed() {
                listener.sendEmptyMessage(LoginListener.TYPE_LOGIN_FAIL);
            }
        };
        listeners.put(listener, onLogin);
        com.baidu.appsearch.login.LoginManager.getInstance(context).addLoginListener(onLogin);
    }

    public synchronized void removeLoginListener(Context context, LoginListener listener) {
        // A listener that was never added is ignored.
        OnLoginListener onLogin = listeners.remove(listener);
        if (onLogin != null) {
            com.baidu.appsearch.login.LoginManager.getInstance(context).removeLoginListener(onLogin);
        }
    }

    /**
     * 已登录时以当前会话（bduss、uid、显示名）授权，否则失败
     */
    public void requestAuth(Context context, LoginCallback callback) {
        LoginInfo info = user(context);
        if (info == null) {
            callback.handleMessage(TYPE_ERROR, null);
            return;
        }
        // Keys are "bduss", "uid" and "display_name". A null field leaves its key out of the
        // object.
        JSONObject session = new JSONObject();
        try {
            session.put("bduss", info.bduss);
            session.put("uid", info.uid);
            session.put("display_name", info.displayName);
        } catch (JSONException e) {
            callback.handleMessage(TYPE_ERROR, null);
            return;
        }
        // Synchronous: the callback runs on the caller's thread before requestAuth returns.
        callback.handleMessage(TYPE_SUCCESS, session);
    }

    /**
     * 已登录时答复账号可授予第三方应用的权限（List&lt;PermissionInfo&gt;），否则失败
     */
    public void requestPermissions(Context context, LoginCallback callback) {
        if (user(context) == null) {
            callback.handleMessage(TYPE_ERROR, null);
            return;
        }
        // Fixed list, in this order: "basic" (not editable), then "uid" (editable).
        List<PermissionInfo> permissions = new ArrayList<PermissionInfo>();
        permissions.add(new PermissionInfo("basic", "获取你的公开信息（昵称、头像）", false));
        permissions.add(new PermissionInfo("uid", "获取你的账号标识", true));
        callback.handleMessage(TYPE_SUCCESS, permissions);
    }
}
