package com.baidu.appsearch.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.util.uriext.UriHelper;

import java.io.InputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端身份与公共参数：cuid、渠道号、版本、机型等，以及给请求url附加这些参数。
 */
public final class AppPreferences {

    private static AppPreferences instance;

    private final Context context;
    private long pluginVerCode;

    private AppPreferences(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // activity; falls back to the given context only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is kept; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /**
     * Opened on each call; every stored value of this class lives in "settings_preference".
     */
    private PreferenceHelper prefs() {
        return PreferenceHelper.open(context, "settings_preference");
    }

    /** 设备唯一标识 */
    public String getCuid() {
        // Any failure of the CUID library becomes an empty string, so request parameters never
        // carry null from here.
        try {
            return CommonParam.getCUID(context);
        } catch (Exception e) {
            return "";
        }
    }

    public String getUid() {
        return getCuid();
    }

    public String getDeviceId() {
        return getCuid();
    }

    /** 机型信息：机型_系统版本_api级别_厂商 */
    public String getUt() {
        // For example, model "M1", release "9", API 28 and maker "X" give "M1_9_28_X".
        return Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT + "_" + Build.MANUFACTURER;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getImsi() {
        // Throwable also covers a missing phone-state permission; no telephony service or no SIM
        // gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    private PackageInfo packageInfo() {
        return Utility.OpenAppUtil.getPackageInfo(context, context.getPackageName());
    }

    public String getVersionName() {
        PackageInfo pi = packageInfo();
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public long getVer() {
        PackageInfo pi = packageInfo();
        // The int versionCode is widened to long; it is 0 when package info cannot be read.
        return pi == null ? 0 : pi.versionCode;
    }

    public int getApkVersion() {
        return (int) getVer();
    }

    public void setPluginVerCode(long verCode) {
        pluginVerCode = verCode;
    }

    /** 设备信息：机型、系统版本、屏幕 */
    public String getDevInfo() {
        // For example, "M1|9|28|1080_1920"; width and height follow the current orientation.
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT + "|"
                + context.getResources().getDisplayMetrics().widthPixels + "_"
                + context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getDeviceInfoEncoded() {
        // NO_WRAP keeps the Base64 on one line, and Uri.encode escapes '+', '/' and '=' so the
        // value fits in a query string.
        return Uri.encode(Base64.encodeToString(getDevInfo().getBytes(), Base64.NO_WRAP));
    }

    public String getEncodedDeviceInfo() {
        return getDeviceInfoEncoded();
    }

    /** 渠道号：安装包raw/tnconfig中的值，写入后以写入值为准 */
    public String getTn(Context ctx) {
        // Any stored value wins, even "". The raw resource is read only while nothing is stored,
        // and a missing "tnconfig" gives id 0 and so "".
        String tn = prefs().getString("tn", null);
        return tn != null ? tn : readRawConfig(ctx, ctx.getResources().getIdentifier("tnconfig", "raw",
                ctx.getPackageName()));
    }

    public String getChannel(Context ctx) {
        return getTn(ctx);
    }

    public String getCfrom() {
        return getTn(context);
    }

    public void writeDownloadTn(Context ctx) {
        // Freezes the current channel, so later getTn calls return this stored value whatever the
        // packaged resource says.
        prefs().putString("tn", getTn(ctx));
    }

    /** 服务端分组id */
    public String getSid() {
        return prefs().getString("sid", "");
    }

    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    public String getUserAgent(Context ctx) {
        return "appsearch/" + getVersionName() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ")";
    }

    /** 附加公共参数，已有同名参数时替换 */
    public String processUriHelper(UriHelper helper) {
        // Each parameter replaces one of the same name, so processing a URL twice does not
        // duplicate them.
        helper.addParameterReplaceIfExist("cuid", getCuid());
        helper.addParameterReplaceIfExist("uid", getUid());
        helper.addParameterReplaceIfExist("ver", String.valueOf(getVer()));
        helper.addParameterReplaceIfExist("cver", getVersionName());
        helper.addParameterReplaceIfExist("from", getTn(context));
        helper.addParameterReplaceIfExist("ut", getUt());
        // pluginver is sent only after setPluginVerCode has set a positive value.
        if (pluginVerCode > 0) {
            helper.addParameterReplaceIfExist("pluginver", String.valueOf(pluginVerCode));
        }
        return helper.toString();
    }

    public String processUrl(String url) {
        // null and "" come back unchanged, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return processUriHelper(new UriHelper(url));
    }

    /** 更新请求的附加参数，JSON文本，ClientUpdateRequestor逐项取出 */
    public StringBuilder getUpdateUrlParameter(boolean isShowCoreSVIcon) {
        JSONObject params = new JSONObject();
        try {
            // showsvicon is sent as 1 or 0, not as a boolean.
            params.put("cuid", getCuid()).put("ver", getVer()).put("showsvicon", isShowCoreSVIcon ? 1 : 0);
        } catch (JSONException e) {
            // put只对非法数值抛出，这里的值都合法
        }
        return new StringBuilder(params.toString());
    }

    /** 给pu参数加上csrc */
    public String addCsrcParamToPu(String url, String csrc) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(csrc)) {
            return url;
        }
        UriHelper helper = new UriHelper(url);
        // The old pu value comes from the original URL. For example, pu "a@1" with csrc "x" gives
        // "a@1,csrc@x"; with no pu it gives "csrc@x".
        String pu = Uri.parse(url).getQueryParameter("pu");
        helper.addParameterReplaceIfExist("pu", TextUtils.isEmpty(pu) ? "csrc@" + csrc : pu + ",csrc@" + csrc);
        return helper.toString();
    }

    /** 公共参数的查询串 */
    public static String getUrlParams(Context context) {
        // Adds the parameters to a bare "?", then drops the "?" so that only "cuid=...&uid=..."
        // remains.
        String params = getInstance(context).processUrl("?");
        return params.startsWith("?") ? params.substring(1) : params;
    }

    public static String getExtraParams(Context context) {
        return "network=" + Utility.StreamReader.getNetworkTypeName(context);
    }

    public static String appendUrlParams(String url, String params) {
        return Utility.UrlUtility.addParam(url, params);
    }

    public static String appendParams(String url, String params) {
        return Utility.UrlUtility.addParam(url, params);
    }

    /** 服务器地址（协议、主机与端口） */
    public static String getHost(Context context) {
        return BaseConfigURL.getServerAddress(context);
    }

    /** 把url的协议、主机与端口换成host */
    public static String replaceHost(String url, String host) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return url;
        }
        // A URL without "://" is returned unchanged.
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return host + (path < 0 ? "" : url.substring(path));
    }

    /** 读取raw资源文本，没有时为空串 */
    public static String readRawConfig(Context context, int resId) {
        // 0 is what getIdentifier returns for an unknown resource name.
        if (resId == 0) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            // Trimmed so that a trailing newline in the resource does not become part of the
            // value.
            return Utility.StreamReader.readAsString(in).trim();
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every path, including when openRawResource threw and in is still null.
            Utility.FileUtility.closeQuietly(in);
        }
    }

    /** 下载渠道号，type为渠道类别 */
    public static String getDownloadTnFromConfig(Context context, int type) {
        return getInstance(context).getTn(context);
    }

    public static String generateClientRequestId(Context context) {
        // Gives 32 hex characters: the 36-character UUID with its four hyphens removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String appendClientRequestIdToUrl(String url, String clientRequestId) {
        UriHelper helper = new UriHelper(url);
        // Any crid already in the URL is replaced.
        helper.addParameterReplaceIfExist("crid", clientRequestId);
        return helper.toString();
    }
}
