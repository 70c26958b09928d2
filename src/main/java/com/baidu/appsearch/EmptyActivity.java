/*
 * Acts on its launch intent and then finishes, without setting any layout of its own. The
 * extraction string extra chooses the action: opening the installer for a finished download,
 * recording a statistic, or routing to a page described by JSON in jump_config. onCreate and
 * onNewIntent both call handleLaunchIntent and finish if it throws. Every path through
 * handleLaunchIntent ends in closeSelf.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        try {
            handleLaunchIntent();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Handles a repeated launch the same way as onCreate, finishing if handling throws.
            handleLaunchIntent();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void handleLaunchIntent() {
        Intent intent = getIntent();
        String extraction = intent.getStringExtra("extraction");
        // Without an extraction value there is nothing to do, so the activity closes at once.
        if (TextUtils.isEmpty(extraction)) {
            closeSelf();
            return;
        }
        if (TextUtils.equals(extraction, "com.baidu.appsearch.intent.action.DOWNLOAD_OPEN")) {
            // -1 is the default when no download id is supplied, and it is rejected below.
            long id = intent.getLongExtra("com.baidu.appsearch.download_id", -1);// 下载任务id
            String apkFilePath = intent.getStringExtra("com.baidu.appsearch.extra.APKFILEPATH");// apk文件路径
            String apkPackageName = intent.getStringExtra("com.baidu.appsearch.extra.APKPACKAGENAME");
            String apkName = intent.getStringExtra("com.baidu.appsearch.extra.APKNAME");
            // With no package name in the intent, a fixed default package name is used for the
            // installed and archive checks.
            if (TextUtils.isEmpty(apkPackageName)) {
                apkPackageName = "com.baidu.searchbox";
                String searchboxName = getString(AppResources.String.default_searchbox_name);
            }
            // If that package is already installed there is nothing to install, so the activity
            // just closes.
            InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager().getInstalledPnamesList().get(apkPackageName);
            if (installedAppInfo != null) {
                closeSelf();
                return;
            }
            if (id == -1) {
                closeSelf();
                return;
            }
            // The downloaded archive must declare the expected package name; otherwise the
            // installer is not opened.
            if (!isDownloadedApkMatching(apkFilePath, id, apkPackageName)) {
                closeSelf();
                return;
            }

            // The download record is passed on because openApkInstaller reads its path and MIME
            // type when apkFilePath is empty.
            DownloadAppInfo appinfo = CoreInterface.getFactory().getDownloadManager().getDownloadAppInfoById(id);
            openApkInstaller(getApplicationContext(), appinfo, apkFilePath);
        } else if (TextUtils.equals("com.baidu.appsearch.intent.action.OPEN_NOTI_AUTO", extraction)) {
        	// This action only records a statistic; the activity then closes below.
        	CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0113215");
        }else if (TextUtils.equals(extraction, "goto_page")) {
            routeToPage(intent);
        }
        closeSelf();
    }

    private void routeToPage(Intent intent) {
        // A jump_config that is not valid JSON prints the error and skips routing;
        // handleLaunchIntent still closes the activity afterwards.
        String jump_config = intent.getStringExtra("jump_config");
        JSONObject json;
        try {
            json = new JSONObject(jump_config);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        RoutInfo routInfo = RouteInfoParser.parseRouteInfo(json, null);
        CoreInterface.getFactory().getPageRouter().routTo(EmptyActivity.this, routInfo);
    }

    /**
     * 已下载的apk对应的packagename是否与传入的package name相同
     *
     * @param fullPath apk文件路径
     * @param id 下载任务id
     * @param packagename 期望的包名
     * @return 是否匹配
     */
    private boolean isDownloadedApkMatching(String fullPath, long id, String packagename) {
        // Uses the file path recorded by the download manager for id first, and reads the archive
        // at fullPath only when there is no record or the record has no path. Either way the
        // result is true only when the archive parses and its package name equals packagename
        // exactly.
        boolean ismatching = false;
        DownloadAppInfo appInfo = CoreInterface.getFactory().getDownloadManager().getDownloadAppInfoById(id);
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getFilePath())) {
            String fileName = appInfo.getFilePath();

            PackageInfo packageInfo = (PackageInfo) CoreInterface.getFactory().getCommonTools().getPackageArchiveInfo(fileName, 0);
            if (packageInfo != null) {
                ismatching = TextUtils.equals(packageInfo.packageName, packagename);
            } else {
                ismatching = false;
            }
        } else {
            PackageInfo packageInfo = (PackageInfo) CoreInterface.getFactory().getCommonTools().getPackageArchiveInfo(fullPath, 0);
            if (packageInfo != null) {
                ismatching = TextUtils.equals(packageInfo.packageName, packagename);
            } else {
                ismatching = false;
            }
        }

        return ismatching;
    }

    private void closeSelf() {
        finish();
    }

    /**
     * 打开apk安装器
     *
     * @param c 上下文
     * @param appInfo 下载信息
     * @param fullpath apk文件路径
     */
    private void openApkInstaller(Context c, DownloadAppInfo appInfo, String fullpath) {
        Uri audioUri = null;
        String contentType = null;
        if (!TextUtils.isEmpty(fullpath)) {
            audioUri = Utility.UriHelper.getUriForFile(c, new File(fullpath));
            contentType = "application/vnd.android.package-archive";
        } else {
            String fileName = appInfo.getFilePath();
            if (!TextUtils.isEmpty(fileName)) {
                contentType = appInfo.getMimetype();
                audioUri = Uri.parse(fileName);
                if (audioUri.getScheme() == null) {
                    audioUri = Utility.UriHelper.getUriForFile(c, new File(fileName));
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N, files shared with other apps go through content URIs, so the installer
        // needs read permission on the URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(audioUri, contentType);
        // NEW_TASK is required because the caller passes the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CoreInterface.getFactory().getCommonTools().prepareIntent(c, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Utility.ThemeAttrHelper.showToast(c, AppResources.String.download_no_application_title,
                    false);

        }
    }
    @Override
       public void onWindowFocusChanged(boolean hasFocus) {
           XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
           super.onWindowFocusChanged(hasFocus);
           XrayTraceInstrument.exitOnWindowFocusChanged(this);
       }
}
