/*
 * In-process helper that sends a callWithCallback request through a shared ApiCallHandler and
 * hands the string result to an ICallback once. The callback is kept in a static map under a key
 * built from its hash code until the first result arrives, then removed.
 */
package com.baidu.appsearch.fork.host.api;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.api.ApiParamsParser;
import com.baidu.appsearch.fork.api.ICallback;

import java.util.HashMap;

/**
 * 简单封装API调用
 */
public final class ForkApiCaller {

    /**
     * Created lazily on the first dispatch with that call's Context, then reused.
     */
    private static ApiCallHandler caller = null;


    private static HashMap<String, ICallback> callbacks = new HashMap<>();

    /**
     * 以回调方式调用API，结果返回后移除对应的callback
     */
    public static void call(Context context, String apiUri, HashMap<String, String> params, final ICallback callback) throws RemoteException {

        // callback must not be null, since hashCode is called on it.
        final String key = "" + callback.hashCode();
        callbacks.put(key, callback);

        Bundle req = new Bundle();
        req.putString("uri", apiUri);
        req.putString("action", "callWithCallback");
        req.putBundle("params", ApiParamsParser.parse(params));

        dispatch(context, req, new Callback2.Stub() {
            @Override
            public void onResult(Bundle result) {
                // Only the first result for a key is delivered; later results find no entry and
                // are dropped.
                if (callbacks.get(key) != null) {
                    callbacks.get(key).onResult(result.getString("result"));
                    callbacks.remove(key);
                }

            }
        });
    }


    /**
     * 向目标HOST发送消息。
     *
     * @param data            发送内容
     * @param bundleCallback 处理结果的callback
     * @return 处理结果
     */
    private static Bundle dispatch(Context context, final Bundle data, final Callback2 bundleCallback) throws RemoteException {


        // Later calls reuse the handler made with the first context passed in.
        if (caller == null) {
            caller = new ApiCallHandler(context);
        }

        return caller.sendBundle(data, bundleCallback);
    }

}
