package com.baidu.appsearch.basestatisticsmgr.uestatistic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UE统计的工具方法：日志条目的组装、上传地址和公共信息里的设备、应用、网络字段。
 */
final class StatUtils {

    private StatUtils() {
    }

    /** 只有key的日志条目 */
    static JSONObject buildJson(String key) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            // Every entry carries its creation time in milliseconds since the epoch.
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
        }
        return json;
    }

    /** key + value 列表 */
    static JSONObject buildJson(String key, List<String> values) {
        JSONObject json = buildJson(key);
        try {
            json.put("value", new JSONArray(values));
        } catch (JSONException e) {
        }
        return json;
    }

    /** key + 多维度信息 */
    static JSONObject buildJson(String key, JSONObject values) {
        JSONObject json = buildJson(key);
        try {
            json.put("value", values);
        } catch (JSONException e) {
        }
        return json;
    }

    /** 上传地址带上产品模块名 */
    static String buildUploadUrl(Context context, String url, String productId) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "productid=" + productId;
    }

    static long getSdCapacity() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Size in bytes is block count times block size. Any failure reading storage gives 0.
            return fs.getBlockCountLong() * fs.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    static long getSdRemain() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Counts only the blocks available to apps.
            return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Falls back to the http.agent system property, or "" when it is unset.
            return System.getProperty("http.agent", "");
        }
    }

    static boolean isRooted(Context context) {
        // The device counts as rooted when a file named su exists in any of these three
        // directories.
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    static String getImei(Context context) {
        try {
            // A failure such as a missing permission gives "". The platform call itself can still
            // return null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    static String getVersionName(Context context) {
        PackageInfo pi = packageInfo(context);
        // Gives "" for the name and 0 for the code when the package info cannot be read.
        return pi == null ? "" : pi.versionName;
    }

    static int getVersionCode(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null ? 0 : pi.versionCode;
    }

    /** 连接类型：wifi、mobile 或 none */
    static String getConnectType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected network that is not wifi is reported as mobile.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }
}
