/*
 * Exposes account operations as static methods that return JSON strings or pass results to
 * callbacks. Most calls delegate to AccountAbility and turn its JSONObject result into text with
 * toString, so callers receive strings rather than objects. logout and getCuid work through the
 * login manager and the CUID helper instead.
 */
package com.baidu.appsearch.fork.ability.exp;

import android.content.Context;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.fork.ability.api.AccountAbility;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.personalcenter.PersonalInfoManager;
import com.baidu.appsearch.personalcenter.PersonalCenterModule;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号操作，比如说登录等
 */
public final class AcountProvider {
    private AcountProvider() {
    }

    public static String isLogin(Context context) {
        JSONObject jsonObject = AccountAbility.getLoginState(context);
        return jsonObject.toString();
    }

    public static void getAccountInfo(Context context, HashMap<String, String> params, ICallback callback) {
        AccountAbility.queryAccountInfo(context, params, callback);
    }

    public static String getAccountInfoSync(Context context) {
        JSONObject jsonObject = AccountAbility.getAccountInfo(context);
        return jsonObject.toString();
    }

    public static String login(Context context) {
        JSONObject jsonObject = AccountAbility.login(context);

        return jsonObject.toString();
    }

    public static void logout(Context context) {
        // Logout runs only when PersonalInfoManager reports a logged-in user. LoginManager is
        // taken from the module's application context, not the passed one. Any Throwable is
        // printed and swallowed, so callers get no failure signal.
        if (PersonalInfoManager.getInstance(context).isLoggedIn()) {
            try {
                LoginManager.getInstance(PersonalCenterModule.getAppContext()).logout();
                LoginManager.getInstance(PersonalCenterModule.getAppContext()).clearLoginInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both listener methods are synchronized on the class, so registering and unregistering login
     * listeners cannot interleave.
     */
    public static synchronized void registerLoginStateListener(Context context, ICallback callback) {
        AccountAbility.addLoginListener(context, callback);
    }

    public static synchronized void unregisterLoginStateLister(Context context, ICallback callback) {
        AccountAbility.removeLoginListener(context, callback);
    }

    /**
     * Builds {"cuid": ...}. A JSONException only leaves the key out, and an empty object is
     * returned.
     */
    public static String getCuid(Context context) {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("cuid", CommonParam.getCUID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultObj.toString();
    }

    public static String getCookie(Context context) {
        JSONObject result = new JSONObject();
        try {
            // Reads the bduss field of the account_info object from the synchronous account info.
            // optString yields an empty string when that field is absent. A missing account_info
            // throws JSONException, which leaves an empty object.
            result.put("cookie", AccountAbility.getAccountInfo(context).getJSONObject("account_info").optString("bduss"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
