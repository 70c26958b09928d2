/*
 * Exposes account state to callers as JSON: login status, profile fields from PersonalInfoManager,
 * and tokens passed through TokenEncoder.encode. The getters build and return a JSONObject
 * directly, while queryAccountInfo reports through an ICallback, possibly twice when a tpl value
 * leads to an stoken request. Login-state listeners share the static callbacks list and one lazily
 * created OnLoginListener. addLoginListener registers that listener with LoginManager when none
 * exists, notifyLoginState passes each event to every callback, and removeLoginListener
 * unregisters it once the list is empty.
 */
package com.baidu.appsearch.fork.ability.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.AccountEventListener;
import com.baidu.appsearch.coreservice.interfaces.account.OnLoginListener;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.fork.ability.util.TokenEncoder;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.personalcenter.AccountInfo;
import com.baidu.appsearch.personalcenter.PersonalInfoManager;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给BAT提供的账号信息能力
 *
 */
public final class AccountAbility {

    /** 登录状态监听 */
    private static OnLoginListener loginListener;
    /** 登录状态变化监听回调 */
    private static CopyOnWriteArrayList<ICallback> callbacks =
            new CopyOnWriteArrayList<ICallback>();

    /**
     * 获取登录状态
     *
     * @param context
     * @return
     */
    public static JSONObject getLoginState(Context context) {
        //登录状态
        JSONObject resultObj = new JSONObject();
        try {
            // The JSONException catch only logs, so if the put fails the caller gets an empty
            // object rather than an exception.
            resultObj.put("is_login", PersonalInfoManager.getInstance(context).isLoggedIn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * 获取账号信息
     *
     * @param context
     * @return
     */
    public static JSONObject getAccountInfo(Context context) {
        // 账号信息
        JSONObject resultObj = new JSONObject();
        try {
            // A null AccountInfo is treated as logged out, so here is_login comes from whether a
            // profile exists rather than from isLoggedIn as in getLoginState.
            AccountInfo info = PersonalInfoManager.getInstance(context).getPersonalInfo();
            if (info != null) {
                //已登录
                resultObj.put("is_login", true);
                //账号信息
                JSONObject accountObj = new JSONObject();
                //用户名
                accountObj.put("user_name", info.userName);
                //用户uid
                accountObj.put("uid", info.uid);
                //用户显示名
                accountObj.put("display_name", info.displayName);
                //用户头像url
                accountObj.put("portrat_url", info.portraitUrl);
                //zid
                accountObj.put("zid", CoreInterface.getFactory().getPassportManager().getZid());
                //bduss
                try {
                    // Encoding bduss has its own catch, so a failure from TokenEncoder drops only
                    // the bduss field; the other account fields and is_login=true are still
                    // returned.
                    accountObj.put("bduss", TokenEncoder.encode(info.bduss));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // account_info is attached only after all its fields are set; if any earlier put
                // throws a JSONException, is_login is true but account_info is missing.
                resultObj.put("account_info", accountObj);
            } else {
                //未登录
                resultObj.put("is_login", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;

    }

    /**
     * 获取账号信息
     *
     * @param context
     * @return
     */
    public static void queryAccountInfo(final Context context,
            HashMap<String, String> params, final ICallback callback) {
        // params must be non-null. A missing or empty tpl falls back to getAccountInfo, which
        // includes zid, whereas the tpl branch below omits zid and may add stoken.
        String tpl = params.get("tpl");
        // 账号信息
        final JSONObject resultObj = new JSONObject();
        try {
            if (TextUtils.isEmpty(tpl)) {
                callback.onResult(getAccountInfo(context).toString());
            } else {
                final AccountInfo info =
                        PersonalInfoManager.getInstance(context).getPersonalInfo();
                if (info != null) {
                    //已登录
                    resultObj.put("is_login", true);
                    //账号信息
                    final JSONObject accountObj = new JSONObject();
                    //用户名
                    accountObj.put("user_name", info.userName);
                    //用户uid
                    accountObj.put("uid", info.uid);
                    //用户显示名
                    accountObj.put("display_name", info.displayName);
                    //用户头像url
                    accountObj.put("portrat_url", info.portraitUrl);
                    //bduss
                    accountObj.put("bduss", TokenEncoder.encode(info.bduss));
                    resultObj.put("account_info", accountObj);
                    // The callback can fire twice: onStart reports the result before any stoken is
                    // known, and onNotify reports it again with stoken added. stoken goes into the
                    // same accountObj already nested in resultObj, so the second toString includes
                    // it.
                    CoreInterface.getFactory().getPassportManager()
                            .requestStoken(new AccountEventListener() {
                                @Override
                                public void onStart() {
                                    callback.onResult(resultObj.toString());
                                }

                                @Override
                                public void onNotify(String token) {
                                    // A failed stoken put is only logged; the callback still
                                    // receives the result, just without stoken.
                                    try {
                                        accountObj.put("stoken",
                                                TokenEncoder.encode(token));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callback.onResult(resultObj.toString());
                                }
                            }, tpl);
                } else {
                    //未登录
                    resultObj.put("is_login", false);
                    // Logged-out callers get a single callback with only is_login=false, and no
                    // stoken request is made.
                    callback.onResult(resultObj.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起登录，登录结果经登录状态监听器通知
     *
     * @param context
     * @return
     */
    public static JSONObject login(Context context) {
        JSONObject resultObj = new JSONObject();
        try {
            // The listener given to login ignores all three events, so outcomes reach callers only
            // through addLoginListener. status=true is set as soon as the request is issued, not
            // when login succeeds.
            CoreInterface.getFactory().getPassportManager().login(new OnLoginListener() {
                @Override
                public void login(PassportInfo userInfo) {
                }

                @Override
                public void logout(PassportInfo userInfo) {
                }

                @Override
                public void onFailed() {
                }
            });
            resultObj.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * 本地注销
     *
     * @param context
     * @return
     */
    public static JSONObject logout(Context context) {
        JSONObject resultObj = new JSONObject();
        try {
            // status=true is reported whenever PersonalInfoManager.logout returns without
            // throwing.
            PersonalInfoManager.getInstance(context).logout();
            resultObj.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj;
    }

    /**
     * 添加登录状态监听器
     *
     * @param context
     * @param callback
     */
    public static synchronized void addLoginListener(Context context, final ICallback callback) {
        // Synchronized with removeLoginListener, so creating and registering loginListener cannot
        // interleave with clearing it. callbacks is a CopyOnWriteArrayList, so notifyLoginState
        // can iterate it without the lock while adds and removes happen.
        if (callback == null) {
            return;
        }

        // Only one OnLoginListener is registered with LoginManager, however many callbacks are
        // added. It is created on the first add, or after removeLoginListener has cleared it.
        if (loginListener == null) {
            loginListener = new OnLoginListener() {
                @Override
                public void login(PassportInfo info) {
                    // A null PassportInfo gives a null username; org.json's put with a null value
                    // removes the key, so the payload then carries only state.
                    notifyLoginState(info != null ? info.getUserName() : null, "login");
                }

                @Override
                public void logout(PassportInfo info) {
                    notifyLoginState(info != null ? info.getUserName() : null, "logout");
                }

                @Override
                public void onFailed() {
                    //登录取消
                    notifyLoginState(null, "cancel");
                }
            };
            LoginManager.getInstance(context).addLoginListener(loginListener);
        }
        // Duplicates are not filtered: adding the same callback twice makes it receive each event
        // twice, and one remove drops only one copy.
        callbacks.add(callback);
    }

    private static void notifyLoginState(String userName, String loginState) {
        // Each event becomes one JSON string, e.g. {"username":"u","state":"logout"}, or just
        // {"state":"cancel"} when onFailed fires.
        JSONObject param = new JSONObject();
        try {
            param.put("username", userName);
            param.put("state", loginState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The iteration runs over a snapshot of callbacks, so a callback added or removed during
        // notification does not affect this round.
        for (ICallback callback : callbacks) {
            callback.onResult(param.toString());
        }
    }

    /**
     * 移除登录状态监听器
     *
     * @param context
     * @param callback
     */
    public static synchronized void removeLoginListener(Context context, ICallback callback) {
        if (callback == null) {
            return;
        }
        // Removing the last callback unregisters and nulls the shared listener, so the next
        // addLoginListener creates and registers a fresh one.
        callbacks.remove(callback);
        if (callbacks.size() == 0) {
            LoginManager.getInstance(context).removeLoginListener(loginListener);
            loginListener = null;
        }
    }
}
