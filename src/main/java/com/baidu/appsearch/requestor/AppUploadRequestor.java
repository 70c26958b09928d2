/*
 * Reports the outcome of one APK upload to the "uploadapkstatus" URL. buildStatusJson reads back
 * the AppModule fields filled by AppQueryRequestor: name as package, extra as apk md5, url as
 * download URL, count as version code and badge as signature md5. It adds the boolean status and
 * wraps the object in a one-element JSON array under "data". The reply body is never examined,
 * because parseResult returns true whatever it gets.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;

import com.baidu.appsearch.module.AppModule;
import com.baidu.appsearch.util.ConfigUrlProvider;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUploadRequestor extends AbstractRequestor {
    private AppModule mApkInfo;
    private boolean mUploadStatus;

    public AppUploadRequestor(Context context, AppModule apkInfo, boolean uploadStatus) {
        super(context);
        this.mApkInfo = apkInfo;
        this.mUploadStatus = uploadStatus;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        String postData;
        try {
            postData = buildStatusJson();
        } catch (JSONException e) {
            // A JSON error yields an empty parameter map, so the request still goes out, just
            // without "data".
            return params;
        }
        if (postData != null) {
            // Unlike the query request, the JSON is put in as is, without URL encoding.
            params.put("data", postData);
        }
        return params;
    }

    private String buildStatusJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        json.put("package", mApkInfo.getName());
        json.put("apkmd5", mApkInfo.getExtra());
        json.put("status", mUploadStatus);
        json.put("downloadurl", mApkInfo.getUrl());
        json.put("versioncode", mApkInfo.getCount());
        json.put("signmd5", mApkInfo.getBadge());
        jsonArray.put(json);
        return jsonArray.toString();
    }

    @Override
    protected String getRequestUrl() {
        // The URL is looked up each time the request is built, not fixed in the constructor.
        return ConfigUrlProvider.getInstance(mContext).getUrl("uploadapkstatus");
    }

    @Override
    protected boolean parseResult(String resultStr) throws JSONException, Exception {
        return true;
    }
}
