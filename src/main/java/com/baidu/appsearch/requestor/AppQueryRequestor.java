/*
 * Asks the server which local APKs it wants uploaded, and turns the reply into AppModule upload
 * jobs. getRequestParams turns mApkItems into a JSON array of package, apk md5, version code and
 * signature md5, URL-encodes it and sends it by POST under "data" to the "uploadapkquery" URL.
 * parseData walks the reply's "data" array and keeps only entries with need_upload true, an
 * upload_url object, a non-empty package and a non-empty post URL. It then joins each kept entry
 * back to the matching local item by package name. getUploadResults returns that list, which stays
 * null until a reply containing a "data" array has been parsed.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.module.AppModule;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.uriext.UriHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppQueryRequestor extends BaseRequestor {
    private ArrayList<AppModule> mResults;
    private ArrayList<AppItem> mApkItems;

    public AppQueryRequestor(Context context, ArrayList<AppItem> apkItems) {
        super(context, ConfigUrlProvider.getInstance(context).getUrl("uploadapkquery"));
        this.mApkItems = apkItems;
        this.setRequestType(WebRequestTask.RequestType.POST);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        String postData;
        try {
            postData = buildRequestJson();
        } catch (JSONException e) {
            // On a JSON error the map comes back empty, so the request is sent with no "data"
            // parameter at all.
            return params;
        }
        if (postData != null) {
            params.put("data", UriHelper.encodeParameter(postData));
        }
        return params;
    }

    private String buildRequestJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // mApkItems must not be null; an empty list yields the string "[]".
        for (AppItem appItem : mApkItems) {
            JSONObject json = new JSONObject();
            json.put("package", appItem.getPackageName());
            json.put("apkmd5", appItem.getApkmd5());
            json.put("versioncode", appItem.mVersionCode);
            json.put("signmd5", appItem.getSignMd5(mContext));
            jsonArray.put(json);
        }
        return jsonArray.toString();
    }

    public ArrayList<AppModule> getUploadResults() {
        return mResults;
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException, Exception {
        // A reply without a "data" array leaves mResults untouched, which is null if nothing was
        // parsed before.
        JSONArray mJsonArray = data.optJSONArray("data");
        if (mJsonArray == null) {
            return;
        }
        // Each parse replaces the earlier list rather than appending to it.
        mResults = new ArrayList<>();
        for (int i = 0; i < mJsonArray.length(); i++) {
            JSONObject item = mJsonArray.optJSONObject(i);
            boolean needUpload = item.optBoolean("need_upload", false);
            if (needUpload) {
                JSONObject uploadUrl = item.optJSONObject("upload_url");
                if (uploadUrl == null) {
                    continue;
                }
                AppModule module = new AppModule();
                // needUpload is always true at this point, so every stored module is enabled.
                module.setEnabled(needUpload);
                String pkg = item.optString("package");
                if (!TextUtils.isEmpty(pkg)) {
                    module.setName(pkg);
                    module.setTag(item.optString("upload_object_name"));
                    //accesskey写入了note
                    module.setNote(item.optString("accesskey"));
                    //object_key写入了color
                    module.setColor(item.optString("object_key"));
                    //policy写入了hint
                    module.setHint(item.optString("policy"));
                    //signature写入了label
                    module.setLabel(item.optString("signature"));
                    //判断post地址不为空
                    if (!TextUtils.isEmpty(uploadUrl.optString("post"))) {
                        // The four upload URLs are stored in generic fields: post in url, delete
                        // in icon, put in subtitle and get in summary; AppUploadRequestor later
                        // sends url as "downloadurl".
                        module.setUrl(uploadUrl.optString("post"));
                        module.setIcon(uploadUrl.optString("delete"));
                        module.setSubtitle(uploadUrl.optString("put"));
                        module.setSummary(uploadUrl.optString("get"));
                        // Every local item with the same package writes extra, badge and count, so
                        // with duplicates the last match wins; with no match these stay unset.
                        for (AppItem appItem : mApkItems) {
                            if(!TextUtils.isEmpty(appItem.getPackageName()) && appItem.getPackageName().equals(pkg)) {
                                module.setExtra(appItem.getApkmd5());
                                module.setBadge(appItem.getSignMd5(mContext));
                                module.setCount(appItem.mVersionCode);
                            }
                        }
                        // Modules are added only when the post URL is non-empty, so entries
                        // without it are dropped silently.
                        mResults.add(module);
                    }

                }
            }
        }
    }
}
