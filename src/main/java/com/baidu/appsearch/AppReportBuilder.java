package com.baidu.appsearch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.appsearch.myapp.AppItem;

import java.io.File;

/**
 * 安装失败统计里附带的应用和设备信息
 */
public final class AppReportBuilder {
    private AppReportBuilder() {
    }

    /** 机型和系统版本 */
    public static String getDeviceSummary() {
        return "device:" + Build.MANUFACTURER + " " + Build.MODEL + "|android:" + Build.VERSION.RELEASE
                + "|sdk:" + Build.VERSION.SDK_INT;
    }

    /** 应用包名、版本、安装包路径和大小，加上设备信息 */
    public static String buildReport(Context context, AppItem app) {
        StringBuilder sb = new StringBuilder();
        // A null app yields the device summary alone, with no leading separator.
        if (app != null) {
            sb.append("pkg:").append(app.getPackageName()).append("|vc:").append(app.mVersionCode);
            if (!TextUtils.isEmpty(app.mFilePath)) {
                // File.length() gives 0 for a missing file, so a deleted package still reports
                // filesize:0.
                sb.append("|file:").append(app.mFilePath).append("|filesize:").append(new File(app.mFilePath).length());
            }
            // Ends the app fields, so the device summary follows after a single "|".
            sb.append("|");
        }
        return sb.append(getDeviceSummary()).toString();
    }
}
