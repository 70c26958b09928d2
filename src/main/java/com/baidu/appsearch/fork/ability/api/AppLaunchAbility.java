/*
 * Opens an in-app page by handing the caller's config string to AppSearchInvokerActivity in the
 * current activity's package. It then reports {"state":true} or {"state":false} through
 * callbackState. An empty config, a null current activity or a failed start is reported as state
 * false instead of being thrown.
 */
package com.baidu.appsearch.fork.ability.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.fork.api.ICallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内跳转服务类
 */
public final class AppLaunchAbility {


    /**
     * 页面跳转参见bat接口
     */
    public static void launchInvoker(Context context, HashMap<String, String> params,
            ICallback callback) {
        String config = params.get("config");
        if (TextUtils.isEmpty(config)) {
            //参数异常
            callbackState(false, callback);
            return;
        }
        try {
            Activity activity = CoreAppService.getInstance().getCurrentActivity();
            Intent intent = new Intent();
            // Package and explicit class name both come from the foreground activity, so the
            // intent resolves only inside this app. Starting from an Activity avoids the need for
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setPackage(activity.getPackageName());
            intent.setClassName(activity.getPackageName(), "com.baidu.appsearch.AppSearchInvokerActivity");
            intent.putExtra("link_info", config);
            activity.startActivity(intent);
            callbackState(true, callback);
        } catch (Exception e) {
            callbackState(false, callback);
        }
    }

    /**
     * 统一回调方法，区分状态
     *
     * @param state true为正常，false异常
     */
    public static void callbackState(boolean state, ICallback callback) {
        // A null callback makes this a no-op, so launchInvoker works without a callback.
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("state", state);
        } catch (JSONException e) {
            return;
        }
        callback.onResult(result.toString());
    }
}
