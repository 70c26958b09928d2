/*
 * Static helpers for statistics. It builds the per-type upload URL from configuration and reads
 * device RAM and maximum CPU frequency, caching both in shared preferences after the first read.
 * It also registers and fetches UE statistics posters keyed by a product string. urlProcessor and
 * encryptCallback are shared instances that upload policies can reference, and urlProcessor simply
 * delegates to buildStatisticsUrl.
 */
package com.baidu.appsearch.basestatisticsmgr;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import com.baidu.appsearch.basestatisticsmgr.uestatistic.StatConfig;
import com.baidu.appsearch.basestatisticsmgr.uestatistic.UEStatManager;
import com.baidu.appsearch.basestatisticsmgr.uestatistic.UEStatPoster;
import com.baidu.appsearch.config.LaunchState;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppUtils;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.SharedPrefUtils;
import com.baidu.appsearch.util.Utility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class StatisticsHelper {

    /**
     * Each call rebuilds the URL, so configuration changes take effect on the next upload.
     */
    public static UploadUrlCallback urlProcessor = new UploadUrlCallback() {

        @Override
        public String getUploadUrl(String type) {
            return buildStatisticsUrl(type);
        }
    } ;
    public static IEncryptCallback encryptCallback = new BaseStatisticEncrypt();
    // 服务端获取上传日志的Url
    public static String buildStatisticsUrl(String type) {
        // Prefers the server-supplied "statisticslog" address; when it is empty, it falls back to
        // the configured URL passed through rewriteSowhatUrl.
        String serverUrl = ConfigManager.getInstance(CommonGloabalVar.getContext()).getServerUrl("statisticslog");

        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = AppUtils.NetworkInfoUtils.rewriteSowhatUrl(ConfigManager.getInstance(CommonGloabalVar.getContext())
                    .getUrl("statisticslog"));
        }
        // Appends with "&" directly, so the base URL must already contain a query string. The
        // injected default ends in "native_api=1", so type "x" gives "...&native_api=1&type=x".
        serverUrl += "&type=" + type;
        AppPreferences prefs = AppPreferences.getInstance(CommonGloabalVar.getContext());
        // processUrl runs first, then the common parameters from getExtraParams are appended.
        serverUrl = AppPreferences.appendParams(prefs.processUrl(serverUrl), AppPreferences.getExtraParams(CommonGloabalVar.getContext()));
        // The protocol marker is chosen after every other parameter is in place: "ptl=hps" for
        // https, "ptl=hp" for anything else.
        if(URLUtil.isHttpsUrl(serverUrl)) {
            serverUrl = Utility.UrlUtils.addParam(serverUrl, "ptl=hps") ;
        } else {
            serverUrl = Utility.UrlUtils.addParam(serverUrl, "ptl=hp") ;
        }
        return serverUrl;
    }


    @SuppressLint("NewApi")
    public synchronized static String getPhoneRam(Context context) {
        // The first computed value is cached under "PhoneRam", and later calls return it without
        // querying the system. synchronized keeps two first callers from computing it at once.
        String ram = SharedPrefUtils.getString(context, "PhoneRam", null);
        if (!TextUtils.isEmpty(ram)) {
            return ram;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        String memSize = null;
        // totalMem exists only from API 16; older devices cache available memory instead, so the
        // stored string means different things across versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            memSize = Formatter.formatFileSize(context, mi.totalMem);
        } else {
            memSize = Formatter.formatFileSize(context, mi.availMem);
        }
        SharedPrefUtils.putString(context, "PhoneRam", memSize);
        return memSize;

    }

    // 手机CPU频率
    public synchronized static String getPhoneCpuFreq(Context context) {
        // Same caching pattern as getPhoneRam, under "PhoneCPUFreq".
        String freq = SharedPrefUtils.getString(context, "PhoneCPUFreq", null);
        if (!TextUtils.isEmpty(freq)) {
            return freq;
        }
        long freqNum = 0;
        BufferedReader file = null;
        try {
            file = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));

            // The sysfs value is in kHz. A missing file, a null line or non-numeric text lands in
            // the catch and leaves freqNum at 0.
            freqNum = Long.parseLong(file.readLine().trim());

            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Scales kHz by 1024 and formats the result as a size string. A failed read still caches
        // the formatted zero, so later calls return it and never read the file again.
        freq = Formatter.formatFileSize(context, freqNum * 1024l);
        SharedPrefUtils.putString(context, "PhoneCPUFreq", freq);
        return freq;
    }

    // 注册UE统计实例
    public static void uploadStatistic(Context ctx, String prodName) {
        // getStatisticsInstance passes its type as prodName here and then looks the poster up by
        // the same string. It batches at 100 records or every 12 hours (12 * 3600 * 1000 =
        // 43,200,000 ms) and posts to "statistic_url".
        UEStatManager.register(new StatConfig.Builder(ctx).setProductId(prodName).setChannel(AppPreferences.getInstance(ctx).getChannel(ctx))
                .setCuid(AppPreferences.getInstance(ctx).getCuid())
                .setGid(LaunchState.getGid())
                .setNdid(LaunchState.getNdid())
                .setBatchCount(100L)
                .setIntervalTime(12 * 3600 *1000L)
                .setUploader(UploadPolicy.UPLOAD_POLICY_INTERVAL_OR_BATCH)
                .setUrl(ConfigManager.getInstance(ctx).getUrl("statistic_url")).build());

    }

    public static UEStatPoster getStatisticsInstance(Context ctx, String type) {
        if(!UEStatManager.isRegistered(type)) {
            uploadStatistic(ctx, type) ;
        }
        UEStatPoster uestat = null;
        // Any exception from UEStatManager.get is swallowed, so callers must handle a null poster.
        try {
            uestat = UEStatManager.get(type);
        } catch (Exception e) {}

        return uestat;
    }
    /**
     * 获取UEStatistic的统计实例
     * @param ctx
     * @return
     */
    public static UEStatPoster getSowhatInstance(Context ctx) {
        return getStatisticsInstance(ctx, "appsearch_sowhat_android") ;
    }
}
