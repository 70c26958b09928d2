/*
 * Exposes download operations as static methods that take a Context plus a string map, for callers
 * that speak in JSON strings. Most methods hand their arguments straight to DownloadAbility. The
 * pause, resume and info lookups instead read "download_id" or "download_url" from the map, check
 * it, and return a JSON string whose "status" boolean tells whether the action or lookup went
 * through. Progress and state listeners are registered and removed in on/off pairs.
 */
package com.baidu.appsearch.fork.ability.exp;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.fork.ability.api.DownloadAbility;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载相关的暴露接口
 */
public final class DownloadProvider {
    /**
     * The private constructor stops instantiation, since every member here is static.
     */
    private DownloadProvider() {
    }

    public static String getDownloadInfoByAppInfo(Context context, HashMap<String, String> params) {
        return DownloadAbility.getAppState(context, params);
    }

    public static String isAppInstalled(Context context, HashMap<String, String> appInfo) {
        return DownloadAbility.isAppInstalled(context, appInfo);
    }

    public static String launchApp(Context context, HashMap<String, String> appInfo) {
        return DownloadAbility.launchApp(context, appInfo);
    }

    /**
     * Passes the map to DownloadAbility.openAppByLink and returns nothing, so callers get no
     * result; startDownload below is the entry that reports back through an ICallback.
     */
    public static void downloadApp(Context context, HashMap<String, String> appInfo) {
        DownloadAbility.openAppByLink(context, appInfo);

    }

    public static void startDownload(Context context, HashMap<String, String> appInfo, ICallback listener) {
        DownloadAbility.startDownload(context, appInfo, listener);
    }

    public static String pauseDownload(Context context, HashMap<String, String> params) {
        final String downloadId = params.get("download_id");
        JSONObject resultJson = new JSONObject();
        try {
            // The && short-circuits, so a non-numeric id such as "abc" never reaches Long.valueOf
            // and yields {"status":false}. A numeric id such as "42" must also match an existing
            // download before pause is issued, giving {"status":true}.
            if (Utility.Validator.isNumeric(downloadId) && DownloadAbility.getDownloadInfo(context, Long.valueOf(downloadId)) != null) {
                DownloadAbility.pauseDownload(context, Long.valueOf(downloadId));
                resultJson.put("status", true);
            } else {
                resultJson.put("status", false);
            }
        } catch (JSONException e) {
        }
        return resultJson.toString();
    }

    public static String resumeDownload(Context context, HashMap<String, String> params) {
        final String downloadId = params.get("download_id");
        JSONObject resultJson = new JSONObject();
        try {
            // Uses the same two checks as pauseDownload, so resume is only attempted for a numeric
            // id with existing download info.
            if (Utility.Validator.isNumeric(downloadId) && DownloadAbility.getDownloadInfo(context, Long.valueOf(downloadId)) != null) {
                DownloadAbility.resumeDownload(context, Long.valueOf(downloadId));
                resultJson.put("status", true);
            } else {
                resultJson.put("status", false);
            }
        } catch (JSONException e) {
        }
        return resultJson.toString();
    }

    public static String getDownloadInfo(Context context, HashMap<String, String> params) {
        final String downloadId = params.get("download_id");
        JSONObject resultJson = new JSONObject();
        try {
            if (!Utility.Validator.isNumeric(downloadId)) {
                resultJson.put("status", false);
            } else {
                // On success the object from DownloadAbility is nested under "download_info" next
                // to "status":true; an unknown id returns status false with no info key.
                JSONObject jsonObject = DownloadAbility.getDownloadInfo(context, Long.valueOf(downloadId));
                if (jsonObject != null) {
                    resultJson.put("download_info", jsonObject);
                    resultJson.put("status", true);
                } else {
                    resultJson.put("status", false);
                }
            }
        } catch (JSONException e) {
        }
        return resultJson.toString();
    }

    public static void onDownloadProgress(Context context, ICallback listener) {
        // Registers for progress callbacks; pass the listener to offDownloadProgress to unregister
        // it.
        DownloadAbility.addProgressListener(context, listener);
    }

    public static void offDownloadProgress(Context context, ICallback listener) {
        DownloadAbility.removeProgressListener(context, listener);
    }

    public static void onDownloadStatus(Context context, ICallback listener) {
        // Registers for download state changes, paired with offDownloadStatus.
        DownloadAbility.addStateListener(context, listener);
    }

    public static void offDownloadStatus(Context context, ICallback listener) {
        DownloadAbility.removeStateListener(context, listener);
    }

    public static String getDownloadInfoByUrl(Context context, HashMap<String, String> params) {
        final String url = params.get("download_url");
        JSONObject resultJson = new JSONObject();
        try {
            // TextUtils.isEmpty treats a missing (null) and an empty "download_url" alike, so both
            // return status false without a lookup.
            if (TextUtils.isEmpty(url)) {
                resultJson.put("status", false);
            } else {
                JSONObject jsonObject = DownloadAbility.getDownloadInfoByUrl(context, url);
                if (jsonObject != null) {
                    resultJson.put("download_info", jsonObject);
                    resultJson.put("status", true);
                } else {
                    resultJson.put("status", false);
                }
            }
        } catch (JSONException e) {
        }
        return resultJson.toString();
    }
}
