/*
 * Installs downloaded APK files one at a time through the system package installer and reports how
 * each install turned out. enqueue adds requests to a static queue that a main-thread runnable
 * drains, starting one request every 500 ms, while sInstalling keeps a second drain chain from
 * starting. Each request launches this activity, which sends ACTION_INSTALL_PACKAGE with request
 * code 101, or calls AppCoreUtils.installNoCallback when launching fails. onActivityResult checks
 * whether the package now exists, sends statistic events, records failure details through
 * DownloadStatisticsTracker, shows a toast, opens InstallFinishedActivity on RESULT_OK and then
 * finishes.
 */
package com.baidu.appsearch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.appsearch.common.R;
import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.db.DownloadStatisticsTracker;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 具体实现安装基本功能
 */
@Instrumented
public class InstallActivity extends Activity {

    /**
     * Comes from the "FLAG" extra; it is the same value the requester added as intent flags, and
     * it is reused for the fallback install.
     */
    private int mInstallFlag;
    /**
     * Looked up from the APK_KEY extra. When it is null, onActivityResult skips all reporting and
     * toasts and only finishes.
     */
    private AppItem mAppItem;

    /**
     * Requests waiting to start: enqueue adds at the tail and the scheduled runnable removes from
     * the head.
     */
    private static Queue<PendingInstall> sPendingQueue = new LinkedList<PendingInstall>();
    /**
     * True while a drain chain is scheduled; only the runnable resets it, once it finds the queue
     * empty.
     */
    private static boolean sInstalling;

    /**
     * Holds the arguments of one enqueue call, including its Context, until that request's turn
     * comes.
     */
    private static class PendingInstall {
        Context context;
        int flag;
        String apkPath;
        String apkKey;
        PendingInstall(Context context, int flag, String apkPath, String apkKey) {
            this.context = context;
            this.flag = flag;
            this.apkPath = apkPath;
            this.apkKey = apkKey;
        }
    }

    /**
     * 对安装操作进行排队,避免多个安装弹出多个系统的安装界面
     */
    public static void enqueue(Context context, int flag, String apkPath, String apkKey) {
        // Example: three quick calls A, B, C. The first schedules a run at 0 ms, which starts A. B
        // then starts at 500 ms and C at 1000 ms, and the empty poll at 1500 ms clears
        // sInstalling.
        sPendingQueue.offer(new PendingInstall(context, flag, apkPath, apkKey));
        if (!sInstalling) {
            scheduleNextInstall(0L);
            sInstalling = true;
        }
    }

    private static void scheduleNextInstall(long millisecond) {
        // Bound to the main looper, so the queue is always drained on the UI thread whichever
        // thread called enqueue.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PendingInstall pi = sPendingQueue.poll();
                if (pi != null) {
                    startInstallActivity(pi.context, pi.flag, pi.apkPath, pi.apkKey);
                    // Each successful poll schedules the next run 500 ms later, keeping installer
                    // screens apart until the queue is empty.
                    scheduleNextInstall(500L);
                } else {
                    sInstalling = false;
                }
            }
        }, millisecond);
    }

    private static void startInstallActivity(Context context, int flag, String apkPath,
            String apkKey) {
        try {
            Intent intent = new Intent(context, InstallActivity.class);
            intent.putExtra("APK_FILE", apkPath);
            intent.putExtra("APK_KEY", apkKey);
            intent.putExtra("FLAG", flag);
            // The flag value is sent both as an extra and as intent flags. If building or starting
            // the intent throws, the same file is installed through installNoCallback.
            intent.addFlags(flag);
            context.startActivity(intent);
        } catch(Exception e) {
            AppCoreUtils.installNoCallback(context, flag, new File(apkPath));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A plain dark-grey layout is the only content this activity shows behind the system
        // installer.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(getResources().getColor(
                R.color.libui_custom_dark_grey));
        setContentView(linearLayout);

        String apkFile = getIntent().getStringExtra("APK_FILE");
        String apkKey = getIntent().getStringExtra("APK_KEY");
        mInstallFlag = getIntent().getIntExtra("FLAG", 0);

        mAppItem = AppManager.getInstance(getApplicationContext()).getDownloadApp(apkKey);

        if (!TextUtils.isEmpty(apkFile)) {
            // The installer is started only on first creation, so a recreated activity does not
            // launch it twice; its result is still delivered to the recreated instance.
            if (savedInstanceState == null) {
                installPackage(apkFile);
            }
        } else {
            // Without an APK path there is nothing to install, so the activity closes right away
            // using the leave animation.
            finish();
            overridePendingTransition(0, R.anim.page_leave_disappear);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void installPackage(final String apkFile) {
        final File apkPath = new File(apkFile);
        final int flag = mInstallFlag;
        try {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // From API 24 the data URI comes from FileUriHelper, and the installer is given read
            // permission on it through this flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setData(Utility.FileUriHelper.getUriForFile(this, apkPath));
            // EXTRA_RETURN_RESULT makes the installer return a result code, which onActivityResult
            // depends on; this app's package name is passed as the installer package.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, this.getApplicationInfo().packageName);
            startActivityForResult(intent, 101);

            // One second after the installer is started, raiseUnknownInstallDialog is called with
            // the APK path, on the thread that created this Handler.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppCoreUtils.raiseUnknownInstallDialog(getApplicationContext(), apkPath.getAbsolutePath());
                }
            }, 1000);
        } catch(Exception e) {
            // Any failure while building or starting the install intent closes this screen and
            // falls back to installNoCallback with the saved flag.
            finish();
            overridePendingTransition(0, R.anim.page_leave_disappear);
            AppCoreUtils.installNoCallback(getApplication(), flag, apkPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 101, the install started above, is handled here, and only that branch
        // finishes the activity.
        if (requestCode == 101) {
            if (mAppItem != null) {
                String appName = mAppItem.getAppName(getApplicationContext());
                // Success here is judged by asking the package manager whether the package exists,
                // not by resultCode; resultCode separately drives the toasts and
                // recordInstallResult.
                if (!isPackageInstalled(mAppItem.getPackageName())) {
                    // Statistic events are sent only for items that AppCoreUtils.isFromHighSpeed
                    // accepts by key.
                    if (AppCoreUtils.isFromHighSpeed(mAppItem.getKey())) {
                        StatisticProcessor.addUEStatisticRealtime(this, "0190288", mAppItem.getKey());

                        //对安装失败的产生的原因以及指定的安装路径进行统计
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a pool thread. md5 and path stay empty strings when
                                    // there is no Download record for the item's download id.
                                    String detail = buildInstallFailureDetail(data);

                                    String md5 = "";
                                    String path = "";
                                    DownloadManager downloadManager = DownloadManager.getInstance(InstallActivity.this);
                                    Download download = downloadManager.getDownloadInfo(mAppItem.mDownloadId);
                                    if (download != null) {
                                        path = download.getDownloadFileName();
                                        md5 = AppCoreUtils.computePathMd5(path);
                                    }

                                    // Fields are sent in this order: item key, file MD5, SDK
                                    // level, download file path, failure detail (may be null) and
                                    // installer result code.
                                    StatisticProcessor.addUEStatisticRealtime(InstallActivity.this,
                                            "01902100",
                                            mAppItem.getKey(),
                                            md5,
                                            String.valueOf(Build.VERSION.SDK_INT),
                                            path,
                                            detail,
                                            String.valueOf(resultCode));
                                }
                            };
                            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
                        }
                    }
                } else {
                    // 安装成功
                    if (AppCoreUtils.isFromHighSpeed(mAppItem.getKey())) {
                        StatisticProcessor.addUEStatisticRealtime(this, "0190287", mAppItem.getKey());
                    }
                }
                // Flags the case where the package is present even though the installer did not
                // return RESULT_OK.
                recordInstallResult(mAppItem.getPackageName(), resultCode);

                // 安装完成后提示
                if (resultCode == Activity.RESULT_OK) {
                    com.baidu.appsearch.util.Utility.ThemeAttrHelper.showToast(getApplicationContext(), appName + "安装成功!", true);
                    // 安装完成后,弹出窗口是否打开应用
                    Intent it = new Intent(this, InstallFinishedActivity.class);
                    it.putExtra("extra_pkgname", mAppItem.getPackageName());
                    it.putExtra("extra_appname", appName);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }

                if (resultCode == Activity.RESULT_FIRST_USER) {
                    // 获取安装错误信息
                    String reason = getInstallFailureReason(data);
                    if (!TextUtils.isEmpty(reason)) {
                        com.baidu.appsearch.util.Utility.ThemeAttrHelper.showToast(getApplicationContext(), appName + "安装失败，可能原因是" + reason, true);
                    } else {
                        com.baidu.appsearch.util.Utility.ThemeAttrHelper.showToast(getApplicationContext(), appName + "安装失败", true);
                    }
                }
            }
            // Finishes for every result of request 101, whether or not an AppItem was found.
            finish();
            overridePendingTransition(0, R.anim.page_leave_disappear);
        }
    }

    /**
     * build the detail information of install failure, only used for statistics
     */
    private String buildInstallFailureDetail(Intent data) {
        // Reads INSTALL_RESULT from the result intent (0 when absent) and maps it through
        // InstallResultCodes. Extra context is appended only while the tracker has not yet marked
        // this item as failed. Returns reason + "_" + details, or null when mAppItem or data is
        // null or the mapped code is -1.
        if (mAppItem != null) {
            if (data != null) {
                int result = data.getIntExtra("android.intent.extra.INSTALL_RESULT", 0);
                InstallResultCodes.InstallResult customizeResult = InstallResultCodes.fromCode(result);
                StringBuilder builder = new StringBuilder();
                if (!DownloadStatisticsTracker.getInstance(getApplicationContext()).isInstallFailed(mAppItem)) {
                    // Which context is added depends on the mapped code: 1003 adds install
                    // location and storage paths, 1002 adds the download's domain and IP, 1006
                    // adds paths and sizes for three storage areas, and other codes get only the
                    // common fields.
                    if(customizeResult.code == 1003){
                        builder.append("installocation:").append(getInstallLocation())
                               .append("|").append("innersdcardpath:").append(StorageUtils.getInnerSdcardPath())
                               .append("|").append("extrasdcardpath:").append(StorageUtils.getExtraSdcardPath());
                    }else if(customizeResult.code == 1002){
                        DownloadManager downloadManager = DownloadManager.getInstance(getApplicationContext());
                        Download download = downloadManager.getDownloadInfo(mAppItem.mDownloadId);
                        if (download != null && download.mDownDetail != null) {
                            String domain = DownloadUtil.getDomainNameAndIpFromDownDetail(download.mDownDetail);
                            builder.append("domian:").append(domain);
                        }
                    } else if (customizeResult.code == 1006) {
                        // extrasdcard path, available and total size
                        StringBuffer extrasdcardsb = new StringBuffer();
                        String extrasdcard = StorageUtils.getExtraSdcardPath();
                        if (!TextUtils.isEmpty(extrasdcard)) {
                            extrasdcardsb.append(extrasdcard);
                            StorageUtils.StorageSpace space = StorageUtils.getStorageSpace(extrasdcard);
                            // The path is always written, while available and total sizes are
                            // added only when the space lookup succeeds.
                            if (space != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                extrasdcardsb.append("&avaliable:"
                                        + Formatter.formatShortFileSize(getApplicationContext(), space.availableBytes));
                                extrasdcardsb.append("&total:"
                                        + Formatter.formatShortFileSize(getApplicationContext(), space.totalBytes));
                            }
                        }

                        // innersdcard path, free and total size
                        StringBuffer innersdcardsb = new StringBuffer();
                        if (StorageUtils.isExternalStorageMounted()) {
                            String innersdcard = StorageUtils.getExternalStorageDir().getAbsolutePath();
                            innersdcardsb.append(innersdcard);
                            StorageUtils.StorageSpace space = StorageUtils.getStorageSpace(innersdcard);
                            if (space != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                innersdcardsb.append("&free:"
                                        + Formatter.formatShortFileSize(getApplicationContext(),
                                        space.availableBytes));
                                innersdcardsb.append("&total:"
                                        + Formatter.formatShortFileSize(getApplicationContext(),
                                        space.totalBytes));
                            }
                        }

                        // data path, free and total size
                        StorageUtils.StorageSpace space = StorageUtils.getStorageSpace(StorageUtils.getDataDirectoryPath());
                        StringBuffer datasb = new StringBuffer();
                        datasb.append(StorageUtils.getDataDirectoryPath());
                        if (space != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                datasb.append("&free:"
                                        + Formatter.formatShortFileSize(getApplicationContext(), space.availableBytes));
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                datasb.append("&total:"
                                        + Formatter.formatShortFileSize(getApplicationContext(), space.totalBytes));
                            }
                        }
                        builder.append("innersdcardpath:").append(innersdcardsb.toString())
                               .append("|").append("extrasdcardpath:").append(extrasdcardsb.toString())
                               .append("|").append("datapath:").append(datasb.toString())
                               .append("|").append("installlocation:").append(getInstallLocation());
                    }
                    // Common fields for every mapped code: raw result, mapped code, mapped reason
                    // and mapped message.
                    builder.append("failecode").append(result)
                           .append("|").append("Customize_type:").append(customizeResult.code)
                           .append("|").append("Customize_reason:").append(customizeResult.reason)
                           .append("|").append("Android_codeMsg:").append(customizeResult.message);
                }
                // When the tracker already reports a failure, builder is empty and the result is
                // only the reason followed by "_".
                if (customizeResult.code != -1) {
                    return customizeResult.reason + "_" + builder.toString();
                }
            }
        }
        return null;
    }

    private String getInstallFailureReason(Intent data) {
        // Uses the same code mapping as buildInstallFailureDetail but returns only the reason
        // text, for the failure toast. As a side effect, if the item is not yet marked failed, it
        // stores a full record through setInstallFailReason. In the 1006 case, primary external
        // storage and data directory get only total sizes here.
        if (mAppItem != null) {
            if (data != null) {
                int result = data.getIntExtra("android.intent.extra.INSTALL_RESULT", 0);
                InstallResultCodes.InstallResult customizeResult = InstallResultCodes.fromCode(result);
                if (!DownloadStatisticsTracker.getInstance(getApplicationContext())
                        .isInstallFailed(mAppItem)) {
                    StringBuilder extraMsg = new StringBuilder();
                    StringBuilder resultBuilder = new StringBuilder();
                    if (customizeResult.code == 1003) {
                        extraMsg.append("installocation:").append(getInstallLocation())
                                .append("|").append("innersdcardpath:")
                                .append(StorageUtils.getInnerSdcardPath())
                                .append("|").append("extrasdcardpath:")
                                .append(StorageUtils.getExtraSdcardPath());
                    } else if (customizeResult.code == 1002) {
                        DownloadManager downloadManager = DownloadManager
                                .getInstance(getApplicationContext());
                        Download download = downloadManager.getDownloadInfo(mAppItem.mDownloadId);
                        if (download != null && download.mDownDetail != null) {
                            String domain = DownloadUtil.getDomainNameAndIpFromDownDetail(download.mDownDetail);
                            extraMsg.append("domian:").append(domain);
                        }
                    } else if (customizeResult.code == 1006) {
                        // extrasdcard path, available and total size
                        StringBuffer extrasdcardsb = new StringBuffer();
                        String extrasdcard = StorageUtils.getExtraSdcardPath();
                        if (!TextUtils.isEmpty(extrasdcard)) {
                            extrasdcardsb.append(extrasdcard);
                            StorageUtils.StorageSpace space = StorageUtils
                                    .getStorageSpace(extrasdcard);
                            if (space != null) {
                                extrasdcardsb.append("&avaliable:"
                                        + Formatter.formatShortFileSize(getApplicationContext(),
                                        space.availableBytes));
                                extrasdcardsb.append("&total:"
                                        + Formatter.formatShortFileSize(getApplicationContext(),
                                        space.totalBytes));
                            }
                        }

                        // innersdcard path and total size
                        StringBuffer innersdcardsb = new StringBuffer();
                        if (StorageUtils.isExternalStorageMounted()) {
                            String innersdcard = StorageUtils.getExternalStorageDir()
                                    .getAbsolutePath();
                            innersdcardsb.append(innersdcard);
                            StorageUtils.StorageSpace space = StorageUtils
                                    .getStorageSpace(innersdcard);
                            if (space != null) {
                                innersdcardsb.append("&total:" + Formatter.formatShortFileSize(
                                        getApplicationContext(), space.totalBytes));
                            }
                        }

                        // data path and total size
                        StorageUtils.StorageSpace space = StorageUtils
                                .getStorageSpace(StorageUtils.getDataDirectoryPath());
                        StringBuffer datasb = new StringBuffer();
                        datasb.append(StorageUtils.getDataDirectoryPath());
                        if (space != null) {
                            datasb.append("&total:"
                                    + Formatter.formatShortFileSize(getApplicationContext(),
                                    space.totalBytes));
                        }
                        extraMsg.append("innersdcardpath:").append(innersdcardsb.toString())
                                .append("|").append("extrasdcardpath:")
                                .append(extrasdcardsb.toString()).append("|")
                                .append("datapath:").append(datasb.toString()).append("|")
                                .append("installlocation:").append(getInstallLocation());
                    }
                    // Stored record: mapped code, reason, raw code, message, code-specific
                    // context, then the AppReportBuilder report for the item, all joined with "|".
                    resultBuilder.append("Customize_type:").append(customizeResult.code)
                            .append("|").append("Customize_reason:").append(customizeResult.reason)
                            .append("|").append("Android_code:").append(result).append("|")
                            .append("Android_codeMsg:").append(customizeResult.message)
                            .append("|").append(extraMsg.toString()).append("|")
                            .append(AppReportBuilder.buildReport(this, mAppItem));
                    DownloadStatisticsTracker.getInstance(getApplicationContext())
                            .setInstallFailReason(mAppItem, resultBuilder.toString());
                }
                // A mapped code of -1 gives null, so the toast shows the plain failure text
                // without a reason.
                if (customizeResult.code != -1) {
                    return customizeResult.reason;
                }
            }
        }
        return null;
    }

    /**
     * 获取install location
     */
    private int getInstallLocation() {
        // Parses the archive at mAppItem.mFilePath and reads PackageInfo.installLocation by
        // reflection. It stays 0 when parsing returns null or reading the field throws.
        int installLocation = 0;
        PackageInfo packageInfo = StorageUtils.getArchivePackageInfo(
                this.getPackageManager(), mAppItem.mFilePath, 0);

        if (packageInfo != null) {
            Class<?> packageClass = packageInfo.getClass();
            try {
                Field field = packageClass.getDeclaredField("installLocation");
                field.setAccessible(true);
                installLocation = field.getInt(packageInfo);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return installLocation;
    }

    //记录安装的成功与否
    private void recordInstallResult(String pkg, int resultCode) {
        // Acts only when the package is installed but resultCode is not RESULT_OK, for example
        // RESULT_CANCELED with the package present. It then marks install results as unreliable
        // and stores failure type -2 with a device summary; an empty name or a missing package
        // does nothing.
        if(!TextUtils.isEmpty(pkg) && isPackageInstalled(pkg)){
            if(resultCode != Activity.RESULT_OK){
                JumpDomainStore.setInstallResultReliable(getApplicationContext(), false);
                DownloadStatisticsTracker.getInstance(getApplicationContext())
                        .setInstallFailReason(mAppItem, "Customize_type:-2|"
                                + AppReportBuilder.getDeviceSummary());
            }
        }
    }

    private boolean isPackageInstalled(String pkg){
        try {
            // getApplicationInfo throws for unknown packages. Catching Throwable means a null name
            // or any other error also counts as not installed.
            getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only wraps the superclass call in tracing enter and exit hooks.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
