/*
 * Sends statistics as a GET to a fixed nsclick endpoint, with base device and app fields plus any
 * fields from the caller. sendErrorLog wraps error text into a gid_sdk_error_log event that goes
 * through sendStat. Both response callbacks only call the base handler.
 */
package com.baidu.pass.gid.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.pass.http.HttpHashMap;
import com.baidu.pass.http.HttpResponseHandler;
import com.baidu.pass.http.PassHttpClient;
import com.baidu.pass.http.PassHttpParamDTO;
import com.baidu.pass.ndid.base.utils.NdidUtil;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    public static void sendStat(final Context context, String eventName, Map<String, String> params) {
        HttpHashMap paramsMap = new HttpHashMap();
        paramsMap.put("pid", "111");
        paramsMap.put("type", "1023");
        paramsMap.put("device", "android");
        paramsMap.put("name", eventName);
        paramsMap.put("device_model", ByteUtil.getDeviceModel()); //设备型号
        paramsMap.put("clientfrom", "gid_sdk"); //接入来源
        paramsMap.put("app_version", NdidUtil.getAppVersion(context)); //app版本信息
        paramsMap.put("cuid", NdidUtil.getCuid(context));
        paramsMap.put("os_v", !TextUtils.isEmpty(Build.VERSION.RELEASE) ? Build.VERSION.RELEASE : ""); //OS版本
        // The current time in milliseconds, so this field differs on each request.
        paramsMap.put("v", String.valueOf(System.currentTimeMillis()));
        if (params != null) {
            // Caller entries are put after the base fields.
            for (Map.Entry<String, String> entry : params.entrySet()){
                paramsMap.put(entry.getKey(), entry.getValue());
            }
        }

        // The request sends no cookies and no user agent.
        PassHttpParamDTO paramDTO = ParamDtoFactory.buildParams(context, "https://nsclick.baidu.com/v.gif", paramsMap, null, null, 0);
        new PassHttpClient().get(context, paramDTO, new HttpResponseHandler(Looper.getMainLooper()) {

            @Override
            protected void onSuccess(int code, String response) {
                super.onSuccess(code, response);
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });



    }

    public static void sendErrorLog(Context context, String logContent, Map<String, String> params) {
        // A null map is replaced by a new one; otherwise error_log is added to the caller's own
        // map.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("error_log", logContent);
        sendStat(context, "gid_sdk_error_log", params);
    }
}
