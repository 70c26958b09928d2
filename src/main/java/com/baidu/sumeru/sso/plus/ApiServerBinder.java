/*
 * Serves account requests that arrive over a binder. sendBundle reads an action, a parsed uri and
 * parsed params from the incoming Bundle and hands them to one of the private handlers, which call
 * AcountProvider with the application context. Synchronous values come back in the returned
 * Bundle. Asynchronous and listener values go through an ICallback, created per request, that
 * forwards to the caller's Callback2. Every reply holds a JSON envelope from buildResult under
 * "result", and a null reply means an unknown action, an unhandled uri or an empty value.
 */
package com.baidu.sumeru.sso.plus;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.appsearch.fork.ForkListener;
import com.baidu.appsearch.fork.ability.exp.AcountProvider;
import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.aidl.ClientBinder;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.api.ApiParamsParser;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.fork.logging.Logger;

import java.util.HashMap;
import java.util.HashSet;

public final class ApiServerBinder extends ServerBinder.Stub implements ForkListener {

    private Context mContext;
    /**
     * URIs answered by the hasApi action; sendBundle does not check this set before dispatching
     * the other actions.
     */
    private HashSet mApiList;

    /**
     * Maps a caller-supplied listener id to its ICallback; registerListener adds entries and
     * unregisterListener removes them by id.
     */
    private HashMap mListenerMap;

    public ApiServerBinder(Context context) {
        // Only the application context is kept, so the long-lived binder does not hold the Context
        // passed to the constructor.
        mContext = context.getApplicationContext();

        mListenerMap = new HashMap();
        mApiList = new HashSet();

        //对账户的接口
        mApiList.add("/account/isLogin");
        mApiList.add("/account/getAccountInfoSync");
        mApiList.add("/account/login");
        mApiList.add("/account/logout");
        mApiList.add("/account/getCuid");
        mApiList.add("/account/getCookie");

        mApiList.add("/account/getAccountInfo");

        mApiList.add("/account/registerLoginStateListener");
        mApiList.add("/account/unregisterLoginStateListener");

    }

    /**
     * 直接调用方法，需要同步返回，就是直接执行服务（接口），返回值直接return
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private String invokeDirect(String uri, HashMap params) {
        if (uri.equals("/account/isLogin")) {
            return AcountProvider.isLogin(mContext);
        } else if (uri.equals("/account/getAccountInfoSync")) {
            return AcountProvider.getAccountInfoSync(mContext);
        } else if (uri.equals("/account/login")) {
            return AcountProvider.login(mContext);
        } else if (uri.equals("/account/logout")) {
            AcountProvider.logout(mContext);
            // logout yields no value of its own, so a quoted JSON string is returned; buildResult
            // embeds it raw, giving a result of "success".
            return "\"success\"";
        } else if (uri.equals("/account/getCuid")) {
            return AcountProvider.getCuid(mContext);
        } else if (uri.equals("/account/getCookie")) {
            return AcountProvider.getCookie(mContext);
        }

        // Unknown URIs give null, which sendBundle turns into a null reply; this includes the
        // asynchronous and listener URIs when sent as callDirect.
        return null;
    }

    /**
     * 异步接口，需要执行异步服务（接口），返回值通过Callback返回
     */
    @SuppressWarnings({"rawtypes"})
    private boolean invokeWithCallback(String uri, HashMap params, ICallback callback) {
        if (uri.equals("/account/getAccountInfo")) {
            AcountProvider.getAccountInfo(mContext, params, callback);
        } else {
            return false;
        }
        // true only means the request was handed to AcountProvider; the data arrives later through
        // callback.onResult.
        return true;
    }

    /***
     * 注册事件监听器，就是注册消息监听器，值来自服务端此类，而非被动监听客户端事件
     *
     * @param id  listenerId,唯一区别id
     */
    @SuppressWarnings("unchecked")
    private boolean registerListener(String uri, String id, ICallback callback) {

        // An id that is already present returns true without calling AcountProvider, so
        // registering again under one id does nothing.
        if (mListenerMap.containsKey(id)) {
            return true;
        }

        if (uri.equals("/account/registerLoginStateListener")) {
            AcountProvider.registerLoginStateListener(mContext, callback);
            // The stored callback is the per-request wrapper from sendBundle, which forwards to
            // that request's Callback2.
            mListenerMap.put(id, callback);
        } else if (uri.equals("/account/unregisterLoginStateListener")) {
            AcountProvider.unregisterLoginStateLister(mContext, callback);
            mListenerMap.put(id, callback);
        } else {
            return false;
        }
        return true;
    }

    /***
     * 注销事件监听器，取出并移除 id 对应的回调
     *
     * @param id  listenerId,唯一区别id
     */
    @SuppressWarnings("unchecked")
    private boolean unregisterListener(String uri, String id) {

        // The id is removed before the uri is checked, so it is dropped even when false is
        // returned; an unknown id yields a null callback, which is still passed to AcountProvider.
        ICallback callback = (ICallback) mListenerMap.remove(id);
        if (uri.equals("/account/registerLoginStateListener")) {
            AcountProvider.unregisterLoginStateLister(mContext, callback);
        } else if (uri.equals("/account/unregisterLoginStateListener")) {
            AcountProvider.unregisterLoginStateLister(mContext, callback);
        } else {
            return false;
        }
        return true;
    }

    private boolean hasApi(String uri) {
        return mApiList.contains(uri);
    }

    @Override
    public Bundle sendBundle(final Bundle data, final Callback2 reply) {

        // Built for every request, even synchronous ones that never use it; a RemoteException from
        // the reply is printed and the result is dropped.
        final ICallback callback = new ICallback() {
            @Override
            public void onResult(String result) {
                try {
                    reply.onResult(buildResult(0, "", result));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        HashMap params = ApiParamsParser.parseParams(data.getBundle("params"));
        String action = data.getString("action");
        String uri = ApiParamsParser.parseUri(data.getString("uri"));
        Logger.info("ApiServerBinderImpl", uri + "  " + action);
        // Example: callDirect with uri /account/logout returns a Bundle whose result is
        // {"err_code":0,"err_msg":"","result":"success"}; a null or empty string from the provider
        // gives a null reply.
        if ("callDirect".equals(action)) { // 直接调用
            String strResult = invokeDirect(uri, params);
            if (TextUtils.isEmpty(strResult)) {
                return null;
            }
            return buildResult(0, "", strResult);
        } else if ("callWithCallback".equals(action)) { // 异步调用
            boolean result = invokeWithCallback(uri, params, callback);
            if (!result) {
                return null;
            }
            // The immediate reply only confirms dispatch, e.g.
            // {"err_code":0,"err_msg":"","result":true}; the real data follows through the
            // callback.
            return buildResult(0, "", "" + result);
        } else if ("registerApiListener".equals(action)) { // 注册消息回调
            // callbackId is the key in mListenerMap, so the client must send the same id to
            // unregister.
            String listenerId = data.getString("callbackId");
            boolean result = registerListener(uri, listenerId, callback);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        } else if ("unregisterApiListener".equals(action)) { // 注销消息回调
            String listenerId = data.getString("callbackId");
            boolean result = unregisterListener(uri, listenerId);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        } else if ("hasApi".equals(action)) {
            boolean result = hasApi(uri);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        } else if ("startPage".equals(action)) {
            boolean result = startPage(uri, data);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        }
        // A missing or unrecognised action gives a null reply.
        return null;
    }

    /***
     * 构建返回结果
     */
    private Bundle buildResult(int code, String message, String strResult) {
        Bundle resultBundle = new Bundle();
        // strResult is spliced in unquoted, so it must already be a JSON value such as a quoted
        // string, a number or an object; message goes between quotes without escaping.
        resultBundle.putString("result",
                "{\"err_code\":" + code + ",\"err_msg\":\"" + message + "\",\"result\":" + strResult + "}");
        return resultBundle;
    }

    @Override
    public void registerClient(ClientBinder client) throws RemoteException {

    }

    private boolean startPage(String uri, Bundle params) {
        return false;
    }
}
