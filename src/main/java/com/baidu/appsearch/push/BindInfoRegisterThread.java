/*
 * Validates a push bind result on a background thread and, when it belongs to this app, reports
 * the bind to the server. run() first calls parseBindInfo(), which stores channelId and userId in
 * fields only after the appid check passes. buildParams() later reads those fields, so parsing
 * must come before the parameters are built. The target URL comes from ServerUrlConfig, is
 * processed by AppPreferences and gets the common app parameters appended. The parameter map is
 * then encoded as a POST body and sent through RequestManager; the response callbacks take no
 * further action.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.config.MetaDataConfig;
import com.baidu.appsearch.apiserver.ConfigRes;
import com.baidu.appsearch.modulemng.UriRouter;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.requestor.RequestParams;
import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.appsearch.util.AppPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验bind信息，并向服务端注册
 */
public class BindInfoRegisterThread extends Thread {
    private Context context;
    private String bindInfo;
    private String channelId;
    private String userId;


    /**
     * Keeps the application context instead of the caller's context, so the thread does not hold
     * on to an Activity; the name makes the thread easy to spot in thread dumps.
     */
    public BindInfoRegisterThread(String bindInfo, Context context) {
        super();
        this.bindInfo = bindInfo;
        this.context = context.getApplicationContext();
        setName("appsearch_thread_RegisterBindInfoThread");
    }

    @Override
    public void run() {
        // Lowers this thread to background priority so the network work does not compete with the
        // UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Empty, malformed or foreign bind info ends the thread here, and nothing is sent.
        if (!parseBindInfo(bindInfo)) {
            return;
        }
        registerUrl = AppPreferences.getInstance(context).processUrl(
                ServerUrlConfig.getInstance(context).getUrl("bindinfo_register_url"));
        String postAdd = AppPreferences.appendUrlParams(registerUrl.toString(), AppPreferences.getUrlParams(context));
        RequestParams params = new RequestParams();
        params.setUrl(postAdd);
        params.setRequestType(WebRequestTask.RequestType.POST);
        // The same URL is given to both RequestParams and the request; RequestParams serves here
        // only to encode the map from buildParams() into the POST body string.
        String paramsStr = params.obtainPostParams(buildParams());
        NetRequest netRequest = new NetRequest.HttpRequestBuilder().setUrl(postAdd)
                .setBody(paramsStr.getBytes()).build();
        RequestManager.getInstance().requestTypeFour(netRequest, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                if (statusCode != 200) {
                    return;
                }
            }
            @Override
            public void onFail(int code, String response) {
            }
        });

    }

    /**
     * Expects JSON shaped like {"response_params":{"channel_id":...,"user_id":...,"appid":...}};
     * missing string fields read as empty strings. A JSONException returns false, and the fields
     * are assigned only after the appid check passes, so a rejected message leaves channelId and
     * userId untouched.
     */
    private boolean parseBindInfo(String bindInfo) {
        if (TextUtils.isEmpty(bindInfo)) {
            return false;
        }
        try {
            JSONObject bindInfoJo = new JSONObject(bindInfo);
            JSONObject responseParamsJo = (JSONObject) bindInfoJo.get("response_params");
            String channelId = responseParamsJo.optString("channel_id");
            String userId = responseParamsJo.optString("user_id");
            String appid = responseParamsJo.optString(BIND_APPID);
            // The bind is accepted only when its appid equals the push app id from MetaDataConfig.
            if (!MetaDataConfig.getPushAppId(context).equals(appid)) {
                return false;
            }
            this.channelId = channelId;
            this.userId = userId;

        } catch (JSONException e) {
            return false;
        }
        return true;
    }



    private HashMap<String, String> buildParams() {
        String packageName = context.getPackageName();
        String versionName = "";
        String versionCodeStr = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCodeStr = String.valueOf(pi.versionCode);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "0.0.0.0";
        }
        String cuid = "";
        try {
            // A failure to read the CUID leaves cuid empty, which keeps the cuid key out of the
            // map.
            cuid = CommonParam.getCUID(context);
        } catch (Exception e) {
            // nothing to do.
        }
        String apiLvl = String.valueOf(Build.VERSION.SDK_INT);
        String fromParam = AppPreferences.readRawConfig(context, ConfigRes.raw.tnconfig);
        Uri uri = Uri.parse("moduleinterface://personalcenter/account/isLoginByBaiduAccount");
        // The login state is fetched by URI through UriRouter and unboxed to a primitive boolean.
        boolean isLogin = UriRouter.getInstance().invokeTarget(uri, Boolean.class).booleanValue();
        String ut = AppPreferences.getInstance(context).getUt();
        String uaStr = AppPreferences.getInstance(context).getUserAgent(context);

        HashMap<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cuid)) {
            params.put("cuid", cuid);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("ch_channelid", channelId);
        }
        if (!TextUtils.isEmpty(this.userId)) {
            params.put("ch_userid", this.userId);
        }
        // 登录信息
        params.put("islogin", String.valueOf(isLogin));
        if (!TextUtils.isEmpty(fromParam)) {
            params.put("from", fromParam);
        }
        if (!TextUtils.isEmpty(versionName)) {
            params.put("version_name", versionName);
        }
        if (!TextUtils.isEmpty(versionCodeStr)) {
            params.put("version_code", versionCodeStr);
        }
        params.put("api_level", apiLvl);
        if (!TextUtils.isEmpty(ut)) {
            params.put("ut", ut);
        }
        if (!TextUtils.isEmpty(uaStr)) {
            params.put("ua", uaStr);
        }
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packagename", packageName);
        }
        
        return params;
    }
    /**
     * Set in run() to the processed register URL; read only there.
     */
    private String registerUrl;
    private static final String BIND_APPID = "appid";


}
