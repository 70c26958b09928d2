/*
 * Serves remote API requests that arrive as a Bundle through sendBundle. The action field decides
 * whether the uri is answered at once, answered later through the caller's Callback2, checked for
 * support, or handled as a listener request. Immediate routes call the settings, plugin and
 * music-notification helpers and return a JSON fragment. Callback routes hand providers an
 * ICallback that wraps each later result in the same envelope built by buildResult. The
 * supportedApis set is filled once in the constructor and answers hasApi, so it must be kept in
 * step with the routing in invokeDirect and invokeWithCallback.
 */
package com.baidu.appsearch.apiserver;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.appsearch.fork.ForkListener;
import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.aidl.ClientBinder;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.ability.exp.LocationProvider;
import com.baidu.appsearch.fork.ability.exp.PluginProvider;
import com.baidu.appsearch.fork.ability.exp.ShareProvider;
import com.baidu.appsearch.fork.api.ApiParamsParser;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.fork.logging.Logger;
import com.baidu.appsearch.musicnotify.MusicNotificationHelper;
import com.baidu.appsearch.swan.SwanSettingsBridge;

import java.util.HashMap;
import java.util.HashSet;

/**
 * apiserver的核心远程接口实现
 *
 */
public final class ApiServerBinderImpl extends ServerBinder.Stub implements ForkListener {

    /**
     * Application context kept for the binder's lifetime, so holding it does not keep an Activity
     * alive.
     */
    private Context context;
    /**
     * Looked up and emptied by the callbackId string carried in registerApiListener and
     * unregisterApiListener requests.
     */
    private HashMap callbacks;
    private HashSet supportedApis;

    public ApiServerBinderImpl(Context ctx) {
        context = ctx.getApplicationContext();
        callbacks = new HashMap();
        supportedApis = new HashSet();

        // 本apiserver能处理的接口
        supportedApis.add("/appsettings/putBoolean");
        supportedApis.add("/appsettings/getBoolean");
        supportedApis.add("/appsettings/getTheme");
        supportedApis.add("/plugin/sendCreateNoteTips");
        supportedApis.add("/swanappnotification/notifyBgMusic");
        supportedApis.add("/swanappnotification/pauseBgMusic");
        supportedApis.add("/swanappnotification/dismissBgMusic");
        supportedApis.add("/location/getLocation");
        supportedApis.add("/share/openShare");
    }

    // 直接返回数据的调用
    private String invokeDirect(String uri, HashMap params) {
        // Each route returns a JSON fragment for the result field: writes and notification calls
        // return the quoted string "success", reads return whatever the settings bridge gives, and
        // null marks a uri with no immediate route.
        if (uri.equals("/appsettings/putBoolean")) {
            SwanSettingsBridge.setSetting(context, params);
            return "\"success\"";
        } else if (uri.equals("/appsettings/getBoolean")) {
            return SwanSettingsBridge.getSetting(context, params);
        } else if (uri.equals("/appsettings/getTheme")) {
            return SwanSettingsBridge.getThemeSetting(context, params);
        } else if (uri.equals("/plugin/sendCreateNoteTips")) {
            PluginProvider.sendCreateNoteTips(context, params);
            return "\"success\"";
        } else if (uri.equals("/swanappnotification/notifyBgMusic")) {
            MusicNotificationHelper.showPlayingNotification(context, params);
            return "\"success\"";
        } else if (uri.equals("/swanappnotification/pauseBgMusic")) {
            MusicNotificationHelper.showPausedNotification(context, params);
            return "\"success\"";
        } else if (uri.equals("/swanappnotification/dismissBgMusic")) {
            MusicNotificationHelper.cancelMusicNotification(context);
            return "\"success\"";
        } else {
            return null;
        }
    }

    // 通过回调返回结果的异步调用
    private boolean invokeWithCallback(String uri, HashMap params, final ICallback callback) {
        // True means a provider took the request and will report through callback later; the
        // immediate reply is then only an acknowledgement whose result is true.
        if (uri.equals("/location/getLocation")) {
            LocationProvider.getLocation(context, params, callback);
            return true;
        } else if (uri.equals("/share/openShare")) {
            ShareProvider.openShare(context, params, callback);
            return true;
        }
        return false;
    }


    // 监听事件
    private boolean addApiListener(String uri, String id, final ICallback callback) {
        if (callbacks.containsKey(id)) {
            return true;
        }
        return false;
    }

    // 取消监听事件
    private boolean removeApiListener(String uri, String id) {
        ICallback callback = (ICallback) callbacks.remove(id);
        return false;
    }

    private boolean hasApi(String uri) {
        return supportedApis.contains(uri);
    }

    @Override
    public Bundle sendBundle(Bundle params, final Callback2 replyCallback) {

        // Built for every request but used only by the callback and listener routes; each later
        // result is wrapped by buildResult with err_code 0, and a RemoteException from
        // replyCallback is printed and dropped, so the provider never learns the reply failed.
        final ICallback callback = new ICallback() {
            @Override
            public void onResult(String jsonResult) {
                try {
                    replyCallback.onResult(buildResult(0, "", jsonResult));

                } catch (RemoteException error) {
                    error.printStackTrace();
                }
            }
        };

        // The request Bundle carries action, uri, an optional callbackId and a nested params
        // Bundle that ApiParamsParser turns into a map.
        HashMap map = ApiParamsParser.parseParams(params.getBundle("params"));
        String action = params.getString("action");
        String uri = ApiParamsParser.parseUri(params.getString("uri"));

        Logger.info("ApiServerBinderImpl", uri + "  " + action);
        if ("callDirect".equals(action)) {
            String result = invokeDirect(uri, map);
            // Null or empty output from invokeDirect becomes a null reply; each branch below, and
            // any unknown or missing action, likewise return null rather than an error envelope.
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            return buildResult(0, "", result);
        } else if ("callWithCallback".equals(action)) {
            boolean result = invokeWithCallback(uri, map, callback);
            if (!result) {
                return null;
            }
            // Concatenating the boolean yields the JSON literal true, so the reply string is
            // {"err_code":0,"err_msg":"","result":true}.
            return buildResult(0, "", "" + result);
        } else if ("registerApiListener".equals(action)) {
            String callbackId = params.getString("callbackId");
            boolean result = addApiListener(uri, callbackId, callback);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        } else if ("unregisterApiListener".equals(action)) {
            String callbackId = params.getString("callbackId");
            boolean result = removeApiListener(uri, callbackId);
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
            boolean result = startPage(uri, params);
            if (!result) {
                return null;
            }
            return buildResult(0, "", "" + result);
        }
        return null;
    }

    private Bundle buildResult(int errCode, String errMsg, String result) {
        // {"err_code": 0, "err_msg": "", "result": false},
        Bundle bundle = new Bundle();
        // errMsg goes between quotes as given and result is inserted raw, so result must already
        // be a JSON value: for "\"success\"" the string is
        // {"err_code":0,"err_msg":"","result":"success"}.
        String re = "{\"err_code\":" + errCode + ",\"err_msg\":\"" + errMsg + "\",\"result\":" + result + "}";
        bundle.putString("result", re);
        return bundle;
    }

    private boolean startPage(String uri, Bundle params) {
        return false;
    }

    @Override
    public void registerClient(ClientBinder clientBinder) throws RemoteException {
    }
}
