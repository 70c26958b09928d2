/*
 * Serves cross-process API calls that arrive through the ServerBinder stub. sendBundle reads an
 * action, a URI and a nested parameter bundle from the incoming Bundle, then dispatches to one
 * private handler per action. buildResult wraps each handler's outcome in a Bundle whose "result"
 * string is a JSON-shaped object with err_code, err_msg and result. When an outcome is null, empty
 * or false, sendBundle returns null instead. The constructor fills the set of exposed API names
 * once, and the hasApi action consults it; callDirect holds the one concrete route, which opens
 * the shot image viewer.
 */
package com.baidu.appsearch;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.appsearch.fork.ForkListener;
import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.aidl.ClientBinder;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.api.ApiParamsParser;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.fork.logging.Logger;
import com.baidu.sowhat.shot.ShotImageRouter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 接收跨进程Fork API 调用
 *
 */

public final class ApiServerBinderImpl extends ServerBinder.Stub implements ForkListener {

    /**
     * Holds the application context taken in the constructor rather than the caller's context, so
     * this binder does not tie itself to an Activity's lifetime.
     */
    private Context context;
    
    /**
     * Listener map keyed by callback id: registerApiListener looks ids up in it and
     * unregisterApiListener removes from it.
     */
    private HashMap callbacks;
    
    /**
     * Names answered by the hasApi action, matched exactly against the parsed URI.
     */
    private HashSet apiNames;
 
    /** 
     * 逐个添加暴露的API
     */   
    public ApiServerBinderImpl(Context context){
        this.context = context.getApplicationContext();
        callbacks = new HashMap<String, ICallback>();
        apiNames = new HashSet<String>();
        // The only exposed name; it is the same path that callDirect routes to the image viewer.
        apiNames.add("/mediautil/gotoImageDetail");
    }
    
    /**
     * 注册客户端
     */
    @Override
    public void registerClient(ClientBinder client) throws RemoteException {
    }

    /**
     * Returns the JSON value to embed in the reply, already written as a quoted JSON string, or
     * null for an unknown URI, which sendBundle turns into a null reply.
     */
    private String callDirect(String uri, HashMap<String, Object> params) {
        if (uri.equals("/mediautil/gotoImageDetail")) {
            ShotImageRouter.openShotViewer(this.context, params);
            return "\"success\"";
        }
        return null;
    }

    private boolean callWithCallback(String uri, HashMap<String, Object> params, ICallback callback) {
        return false;
    }

    /**
     * Answers true only for an id that is already a key in callbacks.
     */
    private boolean registerApiListener(String callbackType, String id, ICallback callback) {
        if (callbacks.containsKey(id)) {
            return true;
        }
        return false;
    }

    private boolean unregisterApiListener(String callbackType, String id) {
        ICallback callback = (ICallback) callbacks.remove(id);
        return false;
    }
    
    private boolean hasApi(String apiName) {
        return apiNames.contains(apiName);
    }

    /**
     * 收到跨进程请求后的接收入口
     */
    @Override
    public Bundle sendBundle(final Bundle param, final Callback2 callback) {
        // Adapter that forwards an asynchronous result to the remote Callback2, wrapped in the
        // same reply format as direct results; it is handed to callWithCallback and
        // registerApiListener.
        ICallback resultCallback = new ICallback() {

            @Override
            public void onResult(String result) {
                // A failing remote call is only printed, so a vanished client does not throw into
                // the code that delivered the result.
                try {
                    callback.onResult(buildResult(0, "", result));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        };
        
        // The request carries "params" as a nested bundle plus "action" and "uri" strings;
        // ApiParamsParser turns them into the map and URI string used below.
        HashMap<String, Object> params = ApiParamsParser.parseParams(param.getBundle("params"));
        String action = param.getString("action");
        String uri = ApiParamsParser.parseUri(param.getString("uri"));

        Logger.info("ApiServerBinderImpl", uri + "  " + action);
        
        // Each branch returns a result bundle on success and null otherwise; an action matching no
        // branch also ends in null.
        if ("callDirect".equals(action)) {
            String result = callDirect(uri, params);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            // For example, callDirect returning "\"success\"" yields
            // {"err_code":0,"err_msg":"","result":"success"}.
            return buildResult(0, "", result);
        }

        if ("callWithCallback".equals(action)) {
            boolean result = callWithCallback(uri, params, resultCallback);
            if (!result) {
                return null;
            }
            // The boolean is concatenated as text, so a true outcome appears as the JSON literal
            // true in the result field.
            return buildResult(0, "", "" + result);
        }

        if ("registerApiListener".equals(action)) {
            // The uri argument fills the callbackType parameter here, and the listener id comes
            // from the "callbackId" entry.
            boolean result = registerApiListener(uri, param.getString("callbackId"), resultCallback);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        }

        if ("unregisterApiListener".equals(action)) {
            boolean result = unregisterApiListener(uri, param.getString("callbackId"));
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        }
        
        if ("hasApi".equals(action)) {
            boolean result = hasApi(uri);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        }

        if ("startPage".equals(action)) {
            boolean result = startPage(uri, param);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        }

        return null;
    }

    /**
     * Builds the JSON by string concatenation: errMsg is placed inside quotes as given, and result
     * is inserted raw, so callers must pass text that is already a JSON value, such as a quoted
     * string or true.
     */
    private Bundle buildResult(int errCode, String errMsg, String result) {
        Bundle apiResult = new Bundle();
        apiResult.putString("result", "{\"err_code\":" + errCode + ",\"err_msg\":\"" + errMsg + "\",\"result\":"
                + result + "}");
        return apiResult;
    }

    private boolean startPage(String uri, Bundle param) {
        return false;
    }
}
