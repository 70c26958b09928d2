/*
 * Activity that offers the client upgrade described by the bundle_extra bundle of its intent, then
 * downloads, verifies and installs the package. onCreate copies the server fields into an
 * SrvAppInfo, checks whether a valid package for that version is already pending, builds the
 * buttons and registers for download events. The OK button either installs the pending package or
 * starts a download. Download callbacks act only on the stored downloadId: they check the package
 * name, verify the file against the MD5 on an AsyncTask thread, and post the outcome back through
 * handler to install, or to clean up and show retry. The installed and forceUpdate flags choose
 * the button texts and the statistics keys, and forceUpdate also decides whether leaving shuts the
 * app down.
 */
package com.baidu.sowhat.clientupdate;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.BaseActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.ui.LayerProgressbar;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.sowhat.R;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.HashMap;

/**
 * Desc   : 客户端升级对话
 */
@Instrumented
public class ShowClientUpdateDialogActivity extends BaseActivity implements OnDownloadStateChangeListener {
    // server端传过来的升级版本
    public String versionCode;
    // server端传过来的升级版本名
    public String versionName;
    // server端传过来的升级包下载地址
    public String downloadUrl;
    // server端传过来的是否是强制升级
    private boolean forceUpdate = false;
    // server端传过来的升级banner 图url
    public String bannerUrl;
    // 当前正在升级
    private boolean downloading = false;
    // 本地是否已有下载好的升级包
    private boolean installed = false;
    // 当前升级任务的downloadId
    private long downloadId = -1;
    // 当前升级包是否已校验通过
    private boolean apkVerified = false;
    // 当前升级包的绝对路径
    private String apkFilePath;
    // server端传过来的升级日志
    public String changelog;
    // 当前版本的版本号
    public int oldVersionCode;
    // 当前下载的文件md5
    private String apkMd5;
    // 当前下载任务的appInfo信息
    private SrvAppInfo appInfo;
    // 用于切回主线程
    private Handler handler = new Handler();
    // 当前是否是通过通知栏点击响应升级
    private boolean fromNotification = false;
    /**
     * Read from close_app and used only to choose which statistics key onCreate records.
     */
    private boolean closeApp;

    /**
     * Application resources, set in onCreate and used for the app name in appInfo, the
     * cancel-button text comparisons and the toast messages.
     */
    private Resources resources;
    // 布局里的view
    private ImageView bannerImage;
    private TextView updateHint;
    private TextView updateDescription;
    private TextView progressNum;
    private LinearLayout progressGroup;
    private LayerProgressbar progressBar;
    private LinearLayout buttonGroup;
    private TextView okButton;
    private TextView cancelButton;
    private TextView repeatButton;

    // 下载进度
    private int progress = 0;

    /**
     * Read from the intent itself, not from bundle_extra, and used only to record one statistic in
     * onCreate.
     */
    private boolean fromNotificationDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API 11, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        }
        final Intent intent = getIntent();
        Bundle bundleData = intent.getBundleExtra("bundle_extra");
        // Without the bundle there is nothing to show. The trace exit is called here as well
        // because this path skips the one at the end of the method.
        if (bundleData == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        // Marks the update popup as now displaying; onDestroy clears it again.
        PopupManager.getInstance().requestPopup(PopupManager.PopupType.POPUP_TYPE_CLIENTUPDATE,
                PopupManager.PopupState.POPUP_STATE_NOWDISPLAYING);
        fromNotification = bundleData.getBoolean("from_notif", false);
        apkMd5 = bundleData.getString("bundle_key_apk_md5");
        fromNotificationDownload = intent.getBooleanExtra("from_notification_download_button", false);
        forceUpdate = bundleData.getBoolean("is_force_update", false);
        // When old_vcode is missing, the identity's current version is used instead, cast to int.
        oldVersionCode = bundleData.getInt("old_vcode", (int) CoreInterface.getFactory().getIdentity().getVer());
        versionCode = bundleData.getString("vcode_from_server");
        versionName = bundleData.getString("vname_from_server");
        downloadUrl = bundleData.getString("downurl_from_server");
        bannerUrl = bundleData.getString("banner_url_from_server");
        resources = getApplicationContext().getResources();
        appInfo = new SrvAppInfo();
        appInfo.setDownloadUrl(downloadUrl);
        appInfo.setVersionName(versionName);
        appInfo.setPackageName(getPackageName());
        appInfo.setSname(resources.getString(R.string.a));
        // A missing or non-numeric vcode is swallowed, which leaves the version code in appInfo
        // unset, and the pending-package check below uses whatever getVersionCode then returns.
        try {
            appInfo.setVersionCode(Integer.parseInt(versionCode));
        } catch (Exception e) {
        }
        changelog = bundleData.getString("changelog_from_server");
        closeApp = bundleData.getBoolean("close_app", false);

        // 根据当前升级版本检查本地是否已有已下载的安装包
        installed = ClientUpdateUtils.isPendingApkValid(this, String.valueOf(appInfo.getVersionCode()));

        // setupContentView reads installed, forceUpdate, bannerUrl and changelog, so it must run
        // after all of them are set.
        setupContentView();
        resetState();
        if (fromNotificationDownload) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013234");
        }

        // Four statistics keys cover the combinations of closeApp and installed; for example,
        // closeApp false with a pending package records 013768.
        if (closeApp) {
            if (installed) {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013238");
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("016601");
            }
        } else {
            if (installed) {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013768");
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("016602");
            }
        }
        // The listener is registered last, after the views used by the callbacks exist, and
        // onDestroy unregisters it.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    // 获取布局里的view并设置点击监听逻辑
    private void setupContentView() {
        // installApk calls this again after a successful install, so it rebuilds the whole layout,
        // reattaches every listener from the current flags and hides the progress group each time.
        setContentView(R.layout.ao);
        bannerImage = (ImageView) findViewById(R.id.img_update_banner);
        if (!TextUtils.isEmpty(bannerUrl)) {
            ImageLoader2.getInstance().load(bannerUrl, bannerImage);
        }
        updateHint = (TextView) findViewById(R.id.update_hint);
        updateDescription = (TextView) findViewById(R.id.update_des);
        progressNum = (TextView) findViewById(R.id.progress_num);
        progressGroup = (LinearLayout) findViewById(R.id.progress_group);
        progressBar = (LayerProgressbar) findViewById(R.id.progress);
        // A full background with both foreground layers at 0 shows an empty bar.
        progressBar.setLayerLevel(R.id.background, 10000);
        progressBar.setLayerLevel(R.id.progress, 0);
        progressBar.setLayerLevel(R.id.progress_comparison, 0);
        buttonGroup = (LinearLayout) findViewById(R.id.btn_group);
        okButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        repeatButton = (TextView) findViewById(R.id.repeat);
        // 文字按钮文字设置
        if (forceUpdate) {// 强制升级不允许取消安装包
            // For a forced update the cancel text is R.string.bu and the hint stays hidden; the OK
            // text depends only on whether a package is pending.
            cancelButton.setText(R.string.bu);
            if (installed) {
                okButton.setText(R.string.bx);
            } else {
                okButton.setText(R.string.bv);
            }
            updateHint.setVisibility(View.GONE);
        } else {
            if (installed) {
                cancelButton.setText(R.string.by);// 取消
                okButton.setText(R.string.bx);// 立即安装
                updateHint.setVisibility(View.VISIBLE);
                updateHint.setText(R.string.bw);
            } else {
                cancelButton.setText(R.string.a56);// 取消
                okButton.setText(R.string.bv);// 立即升级
                updateHint.setVisibility(View.GONE);
                updateHint.setText(R.string.bw);
            }
        }

        if (changelog != null) {
            updateDescription.setText(Html.fromHtml(changelog));
        }

        // LinkMovementMethod lets links in the HTML changelog respond to taps, while focus and
        // click handling on the view itself are turned off.
        updateDescription.setMovementMethod(LinkMovementMethod.getInstance());
        updateDescription.setFocusable(false);
        updateDescription.setClickable(false);
        updateDescription.setLongClickable(false);

        progressGroup.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // With a pending package the click installs it, and shows R.string.a11 when
                // checkDownloadedApk returns false; otherwise it swaps the buttons for the
                // progress bar and starts a download.
                if (installed) {
                    // 安装失败时给出提示
                    if (!ClientUpdateUtils.checkDownloadedApk(getApplicationContext())) {
                        ClientUpdateUtils.showToast(
                                getApplicationContext().getResources().getString(R.string.a11),
                                ShowClientUpdateDialogActivity.this);
                    }

                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013769");
                } else {
                    // 点击立即升级按钮
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013732");
                    buttonGroup.setVisibility(View.GONE);
                    progressGroup.setVisibility(View.VISIBLE);
                    startDownload();
                }

                // The button text is compared after the branch above, so the 20071009 event is
                // recorded only while the text is R.string.bv, which setupContentView sets when no
                // package is pending.
                if (okButton.getText().toString().equals(getResources().getString(R.string.bv))) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("key1", okButton.getText().toString().trim());

                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20071009", data);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CharSequence cancelBtnStr = cancelButton.getText();
                String cancelBtnStrString = "";
                if (cancelBtnStr != null) {
                    cancelBtnStrString = cancelBtnStr.toString();
                }
                // The statistics key is chosen by comparing the visible text with the a56 and a4f
                // strings, so it follows the resource text rather than the branch that set the
                // label.
                if (installed) {
                    if (cancelBtnStrString.equals(resources.getString(R.string.a56))) {// 取消
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013783");
                    } else if (cancelBtnStrString.equals(resources.getString(R.string.a4f))) {// 转入后台
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013770");
                    }
                } else {
                    if (cancelBtnStrString.equals(resources.getString(R.string.a56))) {
                        // 取消
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013738");
                    } else if (cancelBtnStrString.equals(resources.getString(R.string.a4f))) {
                        // 转入后台(中断进度)
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013739");
                    }
                }

                if (cancelBtnStrString.equals(resources.getString(R.string.a56))) {
                    HashMap<String, String> data = new HashMap<String, String>();
                    // When the text matches a56, the event stores the by string under key2, not
                    // the a56 text that was compared.
                    data.put("key2", resources.getString(R.string.by));

                    CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20071009", data);
                }
                if (forceUpdate) {// 强制升级不能让用户继续停留在app里
                    exitToMain();
                } else {
                    finish();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // 重试
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // 点击重试按钮
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013780");
                // Retry puts the bar back to the same empty state set in setupContentView and
                // sets the counter to 0% before downloading again.
                progressBar.setLayerLevel(R.id.background, 10000);
                progressBar.setLayerLevel(R.id.progress, 0);
                progressBar.setLayerLevel(R.id.progress_comparison, 0);
                repeatButton.setVisibility(View.GONE);
                progress = 0;
                progressNum.setText(progress + "%");
                // startDownload stores a new downloadId, so late callbacks for the cancelled
                // download no longer match and are ignored.
                startDownload();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Closes this dialog and then asks CoreAppService to shut down. The cancel button and back key
     * call this instead of finish alone whenever forceUpdate is set.
     */
    private void exitToMain() {
        finish();
        // finish is called first, and then every other activity is finished.
        CoreAppService.getInstance().shutdown();
    }

    // 恢复状态
    private void resetState() {
        // Called only from onCreate, before any download has started.
        apkVerified = false;
        downloading = false;
    }

    // 监听返回键
    @Override
    public void onBackPressed() {
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("015101", "66");
        // With forceUpdate, exitToMain runs first and the default back handling still follows.
        if (forceUpdate) {
            exitToMain();
        }
        super.onBackPressed();
    }

    // 开始下载安装包
    private void startDownload() {
        // A return of -1 leaves downloading false. The id is stored either way, and callbacks
        // ignore any event whose id differs from it.
        downloadId = ClientUpdateUtils.downloadApk(appInfo, this);
        if (downloadId != -1) {
            downloading = true;
        }
    }

    /**
     * 下载状态变化的回调
     **/
    @Override
    public void onDownloadStateChanged(String id, final long downloadId, DownloadInfo.DownloadState state) {
        // All downloads report to this listener, so only the id from the latest startDownload is
        // handled, and states other than finish and error are ignored.
        if (downloadId == this.downloadId) {
            if (state.equals(DownloadInfo.DownloadState.DOWNLOAD_FINISH)) {
                final String fileName = CoreInterface.getFactory().getDownloadManager()
                        .getDownloadInfoById(downloadId).getFileName();
                PackageInfo packageInfo = (PackageInfo) CoreInterface.getFactory().getCommonTools()
                        .getPackageArchiveInfo(fileName, 0);
                String packageName = getPackageName();
                // 下载完后解析包名，与自己包名一致才进行md5验证
                if (packageInfo == null || !packageInfo.packageName.equals(packageName)) {
                    Log.d("appsearch>clientupdater",
                            "state: ShowClientUpdateDialogActivity，下载完成后解析的包名不一致，升级失败！");
                    // Passing true shows the verification-failure toast, removes the file and
                    // shows retry. The mismatching package name, or an empty string when the file
                    // does not parse, is recorded under 016604.
                    cancelDownload(downloadId, true);
                    String downloadPname = "";
                    if (packageInfo != null) {
                        downloadPname = packageInfo.packageName;
                    }
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("016604", downloadPname);
                    CoreInterface.getFactory().getCommonTools().reportEvent("cupdatedown", ClientUpdateUtils.buildDownloadJson(1, 0, "下载完成后解析的包名不一致"));
                } else {
                    // The MD5 check runs on the AsyncTask pool, and handler, created with this
                    // activity, posts the outcome back so that views are touched only on that
                    // thread. A null file means verification failed.
                    AsyncTask.execute(new Runnable() {
                        public void run() {
                            final File file = ClientUpdateUtils.verifyApkFile(
                                    ShowClientUpdateDialogActivity.this, new File(fileName),
                                    apkMd5);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (file == null) {
                                        Log.w("appsearch>clientupdater", "state: 升级包校验不通过，升级失败！");
                                        cancelDownload(downloadId, true);
                                        CoreInterface.getFactory().getCommonTools()
                                                .reportEvent("cupdatedown",
                                                        ClientUpdateUtils.buildDownloadJson(1, 0, "升级包校验不通过"));
                                    } else {
                                        // On success the download record is deleted before
                                        // installing, and installApk then saves the path and
                                        // rebuilds the dialog in its installed state.
                                        CoreInterface.getFactory().getDownloadManager().delete(downloadId);
                                        installApk(file);
                                        CoreInterface.getFactory().getCommonTools()
                                                .reportEvent("cupdatedown",
                                                        ClientUpdateUtils.buildDownloadJson(0, 0, ""));
                                    }
                                }
                            });

                        }
                    });
                }
            } else if (state.equals(DownloadInfo.DownloadState.DOWNLOAD_ERROR)) {
                // A download error uses the plain failure toast, but otherwise cleans up and
                // offers retry the same way as a failed check.
                cancelDownload(downloadId, false);
            }
        }
    }

    /**
     * 下载进度变化的回调
     **/
    @Override
    public void onProgressChanged(final long downloadId, int progress, long speed) {
        // The percentage is multiplied by 100 onto the same 0 to 10000 scale that the full
        // background uses; for example, 37% sets the progress layer to 3700.
        if (downloadId == this.downloadId) {
            this.progress = progress;
            String progressStr = this.progress + "%";
            progressNum.setText(progressStr);
            progressBar.setLayerLevel(R.id.background, 10000);
            progressBar.setLayerLevel(R.id.progress, this.progress * 100);
        }
    }

    // 取消下载
    private void cancelDownload(long downloadId, boolean verifyError) {
        // verifyError picks toast a4h for a file that failed the package or MD5 check, and a4g for
        // a download error.
        if (verifyError) {
            ClientUpdateUtils.showToast(resources.getString(R.string.a4h), this);
        } else {
            ClientUpdateUtils.showToast(resources.getString(R.string.a4g), this);
        }
        // The info is fetched before cancle is called. Its file name decides whether one file path
        // is deleted or the old package is removed through appInfo; without info nothing is
        // deleted.
        DownloadInfo downloadInfo = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoById(downloadId);
        CoreInterface.getFactory().getDownloadManager().cancle(downloadId);
        if (downloadInfo != null) {
            String fileFullPath = downloadInfo.getFileName();
            if (TextUtils.isEmpty(fileFullPath)) {
                // 文件名为空时按appInfo删除本地文件
                ClientUpdateUtils.deleteOldApk(appInfo, getApplicationContext());
            } else {
                ClientUpdateUtils.deleteFile(fileFullPath);
            }
        }
        // Retry is shown whatever the cause, while the progress group that the OK button made
        // visible stays on screen.
        repeatButton.setVisibility(View.VISIBLE);

    }

    // 安装升级包
    private void installApk(File file) {
        // The path and versionCode are saved in settings before installation starts. Setting
        // installed to true makes setupContentView show the install labels.
        apkFilePath = file.getAbsolutePath();
        apkVerified = true;
        // save to Settings
        SettingsHelper.setClientUpdateApkInfo(this, apkFilePath, versionCode);

        ClientUpdateUtils.installApk(getApplicationContext(), apkFilePath);
        installed = true;
        setupContentView();
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // A launch from a notification records 013220 on every resume, not only the first, and
        // turns off the OK button's click sound.
        if (fromNotification) {
            // 从通知栏启动的统计
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013220");
            okButton.setSoundEffectsEnabled(false);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Clears a global initialized flag, the update popup slot and the download listener, so no
        // later download callback reaches this destroyed activity.
        CommonGloabalVar.setInitialized(false);
        // 对话框被销毁
        PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_CLIENTUPDATE);
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only fromNotification is refreshed by a new intent; the version, URL and the other
        // fields from the first launch stay as they were, and a missing bundle closes the dialog.
        Bundle data = intent.getBundleExtra("bundle_extra");
        if (data == null) {
            finish();
            return;
        }
        fromNotification = data.getBoolean("from_notif", false);
    }

    @Override
    public void setTheme(int resid) {
        // The theme id passed in is ignored, and R.style.bu is applied every time.
        super.setTheme(R.style.bu);// 设置主题
    }

    @Override
    protected String getFpram() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
