/*
 * Static helpers that reach the login module without holding any reference to it. Each method
 * requests a Login provider from the communication interpreter and forwards the call when a
 * provider exists. Otherwise it falls back to a fixed result: false for isLogin, null for the
 * account and token lookups, -1 for isItemInLocalCaches, and nothing at all for the void calls. A
 * missing module therefore looks like a logged-out user with an empty cache. The helpers share no
 * state between calls.
 */
package com.baidu.appsearch.cardstore.caller;

import android.content.Context;

import com.baidu.appsearch.communication.CommunicationInterPreter;

import org.json.JSONObject;

public final class LoginCaller {
    /**
     * @return 是否登录
     */
    public static boolean isLogin() {
        // The provider is requested anew on each call; nothing is cached, so it does not matter in
        // what order these helpers are called.
        Login provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(Login.class);
        if (provider != null) {
            return provider.isLogin();
        } else {
            // This false cannot be told apart from a real logged-out answer.
            return false;
        }
    }

    /**
     * @return AccoutInfo
     */
    public static JSONObject getAccountInfo() {
        Login provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(Login.class);
        if (provider != null) {
            return provider.getAccountInfo();
        } else {
            // Null here is also what a reachable module could return, so callers must null-check
            // either way.
            return null;
        }
    }


    /**
     * @return bduss
     */
    public static String getUserBduss() {
        Login provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(Login.class);
        if (provider != null) {
            return provider.getUserBduss();
        } else {
            return null;
        }
    }

    /**
     * @param callback 获得portrait
     */
    public static void getPortrait(PortraitCallBack callback) {
        Login provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(Login.class);
        if (provider != null) {
            // Without a provider neither onSuccess nor onFailed is ever called, so code waiting on
            // the callback must not rely on getting a reply.
            provider.getPortrait(callback);
        }
    }


    /**
     * 判断用户指定的数据是否在本地缓存中
     *
     * @param key  数据的关键字
     * @param type 数据类别
     * @param fre  更新周期
     * @return 该数据在本地的剩余时间，无法调用登录模块时为-1
     */
    public static long isItemInLocalCaches(String key, String type, int fre) {

        Login provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(Login.class);
        if (provider != null) {
            return provider.isItemInLocalCaches(key, type, fre);
        }
        // -1 comes only from this fallback; a provider's result is returned unchanged.
        return -1;
    }

    public static void setItemLocalCacheStatus(Context context, int moduleType,
                                               String target, String mark,
                                               boolean status,
                                               long exp, String folder) {
        Login provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(Login.class);
        if (provider != null) {
            // Without a provider the update is dropped silently and nothing is reported back.
            provider.setItemLocalCacheStatus(context,moduleType,target, mark,status,exp, folder);
        }
    }


    /**
     * Same arguments as setItemLocalCacheStatus minus the Context, and the same silent drop when
     * no provider exists.
     */
    public static void setItemLocalCacheStatusWithoutSync(int moduleType,
                                                          String target, String mark,
                                                          boolean status,
                                                          long exp, String folder) {
        Login provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(Login.class);
        if (provider != null) {
            provider.setItemLocalCacheStatusWithoutSync(moduleType, target, mark, status, exp, folder);
        }
    }
}
