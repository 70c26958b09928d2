/*
 * Drives a settings screen: it binds toggle rows and clickable rows in a layout to stored
 * preferences, refreshes every row from storage in onResume, and writes each user change back in
 * onCheckedChanged or onClick, logging a statistic along the way. Rows also start web pages, an
 * update check, login, logout and a cache-cleaning thread. A Handler created in onCreate is the
 * shared channel: the root-privilege request, the cache thread and the update callback all report
 * to it, so their UI changes run on the thread that created the activity. The media-eject receiver
 * is registered in each onResume and unregistered in the matching onPause.
 */
package com.baidu.appsearch;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.config.ConfigUtils;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.downloads.DownloadSettings2;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.DownloadPaths;
import com.baidu.appsearch.downloads.DownloadSettings;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.InstallPrefs;
import com.baidu.appsearch.netcheck.NetworkChecker;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.ui.CheckableRelativeLayout;
import com.baidu.appsearch.ui.MessageProgressDialog;
import com.baidu.appsearch.util.AppAccessibilityService;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.AppEventDispatcher;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.DocumentTreeStore;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.NetworkStateMonitor;
import com.baidu.appsearch.util.ServerSettings;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.SharedPrefUtils;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.popup.AuthorityFloatManager;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.appsearch.videosetting.VideoAutoSettingActivity;
import com.baidu.hidden.entry.HiddenEntry;
import com.baidu.plugin.hostdemo.TestGPTActivity;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sowhat.R;
import com.baidu.sowhat.clientupdate.ClientUpdateCallback;
import com.baidu.sowhat.clientupdate.ClientUpdateChecker;
import com.baidu.sowhat.clientupdate.ClientUpdateInfo;
import com.baidu.sowhat.clientupdate.ClientUpdateManager;
import com.baidu.sowhat.clientupdate.ClientUpdateResult;
import com.baidu.sowhat.clientupdate.ClientUpdateUtils;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance is the click, long-click and checked-change listener for all its rows. Each
 * callback tells rows apart by comparing the view reference against the stored fields, so a new
 * row needs both a field and a branch.
 */
@Instrumented
public class SettingsPageActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        CheckableRelativeLayout.OnCheckedChangeListener {
    /**
     * The plus and minus buttons and the count text edit the maximum number of parallel downloads,
     * shown as a value from 1 to 3.
     */
    private TextView plusButton;
    private TextView minusButton;
    private TextView downloadCountText;
    private RelativeLayout aboutLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout updateLogLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout appPermissionLayout;
    private TextView titleBar = null;
    private RelativeLayout checkUpdateLayout;
    private CheckableRelativeLayout wifiDownloadSetting;
    private CheckableRelativeLayout appsUpdatableSetting;
    private CheckableRelativeLayout pushMsgSetting;
    private CheckableRelativeLayout autoDeleteApkSetting;
    private CheckableRelativeLayout autoOpenAppInstallSetting;
    private TextView downloadPathSummary;
    private CheckableRelativeLayout sdCardPermission;
    private CheckableRelativeLayout silentInstallSetting;
    private CheckableRelativeLayout accessInstallSetting;
    private TextView silentInstallSummary;
    private CheckableRelativeLayout recommendContentSetting;
    private CheckableRelativeLayout phoneHealthSetting;
    private RelativeLayout videoAutoLayout;
    private CheckableRelativeLayout videoMutePlay;
    /**
     * Set to true only in onCreate, when accessibility is not granted at creation. onResume then
     * shows a toast once the permission and the service are both on.
     */
    private boolean needAccessHint = false;
    /**
     * Points at this activity from onCreate until onDestroy clears it.
     */
    public SettingsPageActivity instance = null;
    /**
     * Created by showProgressDialog during an update check and closed by dismissProgressDialog
     * from updateListener.
     */
    private MessageProgressDialog progressDialog;
    private ImageView backIcon;
    /**
     * Created in onCreate with no looper argument, so it binds to the thread running onCreate.
     * Root-request results, cache-thread results and update-check runnables all arrive here.
     */
    private Handler handler;
    private View gptEntry;
    private TextView currentVideoSetting;
    private View logoutView;
    private View passView;

    /**
     * Rebuilds the download path summary when storage is ejected, since the chosen path may have
     * pointed at the removed volume.
     */
    private BroadcastReceiver mediaEjectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateDownloadPathSummary();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The enter and exit trace calls bracket the whole method, so any new code belongs between
        // them.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.jt);
        initViews();
        // The cases below cover results that other code posts here. 4099 comes from
        // CheckCachedApkThread, while 4100 and 4101 are the outcomes of the root request started
        // with this handler.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case 4099:
                        Utility.ThemeAttrHelper.showToast(SettingsPageActivity.this,
                                R.string.e2, false);
                        break;
                    // Rolls the silent-install row back: it re-enables the row, which was disabled
                    // while the request was pending, clears both stored flags and restores the
                    // summary text.
                    case 4100:
                        //授权失败
                        silentInstallSetting.setEnabled(true);
                        silentInstallSetting.setChecked(false);
                        SettingsHelper.setSilentInstallSetting(SettingsPageActivity.this, false);
                        SettingsHelper.setAuthorized(getApplicationContext(), false);
                        silentInstallSummary.setText(R.string.a19);
                        Utility.ThemeAttrHelper.showToast(SettingsPageActivity.this,
                                R.string.a1a, false);
                        break;
                    // Mirror of 4100: the row ends up checked and enabled, and both the
                    // silent-install flag and the authorized flag are stored as true.
                    case 4101:
                        silentInstallSetting.setChecked(true);
                        silentInstallSetting.setEnabled(true);
                        SettingsHelper.setSilentInstallSetting(SettingsPageActivity.this, true);
                        SettingsHelper.setAuthorized(getApplicationContext(), true);
                        silentInstallSummary.setText(R.string.a19);
                        break;
                    // 4097 and 4098, sent by sendStaleFileResult, reach this default and are
                    // ignored.
                    default:
                        break;
                }
            }
        };
        instance = this;
        // The listener is installed before dispatchLaunch so that the launch event reaches it.
        AppEventDispatcher.setListener(new BaiduStatisticsAdapter());

        AppEventDispatcher.dispatchLaunch(getApplicationContext());

        // Recorded once at creation, so the toast in onResume can tell when the user has granted
        // the permission after leaving this screen.
        if (!Utility.SystemChecks.isAccessibilityGranted(getApplicationContext())) {
            needAccessHint = true;
        }
        // The starting intent goes through the same handleIntent path that onNewIntent uses.
        handleIntent(getIntent());
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Looks up every row and attaches listeners. It also settles which optional rows are visible,
     * and onResume later reads that visibility to decide what to refresh.
     */
    private void initViews() {
        titleBar = (TextView) findViewById(R.id.titlebar);
        backIcon = (ImageView)findViewById(R.id.back_icon);
        titleBar.setText(getString(R.string.vk));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The statistic is queued before finish so the back-icon event is recorded as the
                // screen closes.
                StatisticProcessor.addOnlyValueUEStatisticCache(SettingsPageActivity.this, "015001", "25");
                SettingsPageActivity.this.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        aboutLayout = (RelativeLayout) findViewById(R.id.appsearch_about_key);
        aboutLayout.setOnClickListener(this);

        helpLayout = (RelativeLayout) findViewById(R.id.appsearch_help_key);
        helpLayout.setOnClickListener(this);
        updateLogLayout = (RelativeLayout) findViewById(R.id.appsearch_update_log_key);
        updateLogLayout.setOnClickListener(this);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_key);
        checkUpdateLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) findViewById(R.id.appsearch_feedback);
        feedbackLayout.setOnClickListener(this);
        // A long click on this row goes to onLongClick, which opens HiddenEntry.
        feedbackLayout.setOnLongClickListener(this);
        feedbackLayout.setVisibility(View.GONE);

        downloadPathSummary = (TextView) findViewById(R.id.choose_download_path_summary);
        sdCardPermission = (CheckableRelativeLayout) findViewById(R.id.sdCard_write_permission);
        sdCardPermission.setOnCheckedChangeListener(this);
        // The SD-card row appears only on Lollipop or later with a non-default external volume.
        // When the row is hidden, the path summary is filled once here, because onResume refreshes
        // it only while the row is visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !DownloadPaths.hasNonDefaultExternalStorage()) {
            sdCardPermission.setVisibility(View.GONE);
            updateDownloadPathSummary();
        }

        appsUpdatableSetting = (CheckableRelativeLayout) findViewById(R.id.apps_updatable_notification_setting);
        appsUpdatableSetting.setOnCheckedChangeListener(this);

        pushMsgSetting = (CheckableRelativeLayout) findViewById(R.id.push_msg_onoff);
        pushMsgSetting.setOnCheckedChangeListener(this);

        recommendContentSetting = (CheckableRelativeLayout) findViewById(R.id.recommend_content_notification_setting);
        recommendContentSetting.setOnCheckedChangeListener(this);

        phoneHealthSetting = (CheckableRelativeLayout) findViewById(R.id.phonehealth_notification_setting);
        phoneHealthSetting.setOnCheckedChangeListener(this);
        autoOpenAppInstallSetting =  (CheckableRelativeLayout) findViewById(R.id.auto_open_app_install_setting);
        autoOpenAppInstallSetting.setOnCheckedChangeListener(this);
        wifiDownloadSetting = (CheckableRelativeLayout) findViewById(R.id.wifi_download_setting_key);
        wifiDownloadSetting.setOnCheckedChangeListener(this);
        autoDeleteApkSetting = (CheckableRelativeLayout) findViewById(R.id.auto_delete_apk_setting);
        autoDeleteApkSetting.setOnCheckedChangeListener(this);

        appPermissionLayout = (RelativeLayout) findViewById(R.id.rl_app_permission);
        appPermissionLayout.setOnClickListener(this);

        // The auto-delete row is hidden on API 27 and above, though onResume still sets its
        // checked state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            autoDeleteApkSetting.setVisibility(View.GONE);
        } else {
            autoDeleteApkSetting.setVisibility(View.VISIBLE);
        }

        // The plus, minus and count views are searched inside the download_number container, not
        // the whole layout.
        View downloadNumberLayout = findViewById(R.id.download_number);
        plusButton = (TextView) downloadNumberLayout.findViewById(R.id.plusBtn);
        minusButton = (TextView) downloadNumberLayout.findViewById(R.id.minusBtn);
        downloadCountText = (TextView) downloadNumberLayout.findViewById(R.id.downloadTv);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        silentInstallSetting = (CheckableRelativeLayout) findViewById(R.id.silent_install_setting);
        silentInstallSummary = (TextView) silentInstallSetting.findViewById(R.id.summary);
        // The silent-install row is hidden from the start. Handler cases 4100 and 4101 and dialog
        // 4 still change its checked and enabled state.
        silentInstallSetting.setVisibility(View.GONE);
        accessInstallSetting = (CheckableRelativeLayout) findViewById(R.id.access_install_setting);

        accessInstallSetting.setOnCheckedChangeListener(this);
        // The row stays hidden if any one of four checks fails: install access is blocked, the
        // server flag "access_install_enable" is off, the API is below 16, or the local flag
        // "is_auto_install_show" is off. For example, on API 16 with both flags on and nothing
        // blocked, the row is shown.
        if (Utility.SystemChecks.isAccessInstallBlocked() || !ServerSettings.getInstance(getApplicationContext()).getBooleanSetting(
                "access_install_enable")
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || !AppSettingsStore.getInstance(this).getBooleanSetting("is_auto_install_show")) {
            accessInstallSetting.setVisibility(View.GONE);

        } else {
            accessInstallSetting.setVisibility(View.VISIBLE);

            // The row starts checked only if accessibility is granted and the service is also
            // enabled; either one alone leaves it unchecked.
            if (Utility.SystemChecks.isAccessibilityGranted(getApplicationContext())
                    && AppAccessibilityService.isServiceEnabled(getApplicationContext())) {
                accessInstallSetting.setChecked(true);
            } else {
                accessInstallSetting.setChecked(false);

            }
        }

        videoAutoLayout = (RelativeLayout) findViewById(R.id.setting_video_auto_rl);
        videoAutoLayout.setOnClickListener(this);
        videoMutePlay = (CheckableRelativeLayout) findViewById(R.id.video_mute_play_rl);
        videoMutePlay.setOnCheckedChangeListener(this);
        currentVideoSetting = (TextView) findViewById(R.id.current_video_setting);

        passView = findViewById(R.id.settings_pass);
        logoutView = findViewById(R.id.settings_logout);
        // The logout row's visibility reflects the login state at creation only. After that,
        // logout() hides it, and nothing shown here makes it visible again.
        if(LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }
        passView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();

        // Releases any authority float left over from the accessibility prompt in onCheckedChanged
        // before the rows are refreshed.
        AuthorityFloatManager.release();
        appsUpdatableSetting.setChecked(SettingsHelper.isAppsUpdatableNotifications(this));
        pushMsgSetting.setChecked(SettingsHelper.isPushMsgNotiOn(this));
        recommendContentSetting.setChecked(SettingsHelper.isEnableRecommendContentTip(this));
        phoneHealthSetting.setChecked(SettingsHelper.isEnableHealthTip(this));
        autoOpenAppInstallSetting.setChecked(SettingsHelper.isAutoOpenInstallApk(this));
        // The wifi row has two storage modes. With "wifiorderdown_enable" on, a stored value below
        // 0 hides the row, 0 shows it checked and any other value, such as 1, shows it unchecked.
        // With the flag off, the title is swapped and the row reflects the wifi-only flag instead.
        if (DownloadSettings.getInstance(this).getBooleanSetting("wifiorderdown_enable")) {
            if (SettingsHelper.getWifiOrderDownloadSp(getApplicationContext()) < 0) {
                wifiDownloadSetting.setVisibility(View.GONE);
            } else {
                wifiDownloadSetting.setVisibility(View.VISIBLE);
                wifiDownloadSetting.setChecked(SettingsHelper.getWifiOrderDownloadSp(getApplicationContext()) == 0);
            }
        } else {
            ((TextView) wifiDownloadSetting.findViewById(R.id.msg_title)).setText(R.string.a6d);
            wifiDownloadSetting.setChecked(JumpDomainStore.isWifiOnlyDownload(getApplicationContext()));
        }

        // The SD-card check needs a URI permission. It uses the all-URIs permission if present,
        // and otherwise falls back to the permission on the document-tree URI saved under
        // "sdcard_document_tree_uri".
        if (sdCardPermission.getVisibility() == View.VISIBLE) {
            updateDownloadPathSummary();

            boolean hasAllUrisPermission = JumpDomainStore.hasAllUrisPermission(this);
            boolean hasTreeUriPermission = hasAllUrisPermission;
            if (!hasAllUrisPermission) {
                String defaultDocTreeUri = PreferenceHelper.getInstance(this)
                        .getString("sdcard_document_tree_uri", "");
                hasTreeUriPermission = DocumentTreeStore.hasUriPermission(this, defaultDocTreeUri);
            }

            // The row shows checked only when the stored write flag is on and a permission is
            // still held. A permission revoked outside the app therefore shows as unchecked even
            // though the flag is still stored as on.
            sdCardPermission.setChecked(JumpDomainStore.isSdCardWriteEnabled(this) && hasTreeUriPermission);
        }
        autoDeleteApkSetting.setChecked(SettingsHelper.isAutoDeleteApkSetting(this));
        if (silentInstallSetting != null) {
            silentInstallSetting.setChecked(SettingsHelper.isSilentInstallSetting(this));
        }

        // If accessibility was lost while the user was away, both the live and the saved
        // auto-install flags are turned off, so the stored state matches the unchecked row.
        if (accessInstallSetting.getVisibility() == View.VISIBLE) {
            if (Utility.SystemChecks.isAccessibilityGranted(getApplicationContext())
                    && AppAccessibilityService.isServiceEnabled(getApplicationContext())) {
                if (needAccessHint) {
                    Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                            R.string.c, true);
                }
                accessInstallSetting.setChecked(true);
            } else {
                AppAccessibilityService.setAutoInstallEnabled(this, false);
                AppAccessibilityService.saveAutoInstallEnabled(getApplicationContext(), false);
                accessInstallSetting.setChecked(false);

            }
        }

        // the stored value is one less than the displayed count
        int maxDownloadCount = DownloadSettings2.getThreadCount(this) + 1;
        downloadCountText.setText(String.valueOf(maxDownloadCount));
        // A count of 1 disables minus and a count of 3 disables plus. A count of 2 leaves both
        // buttons as they were.
        if (maxDownloadCount <= 1) {
            minusButton.setEnabled(false);
            plusButton.setEnabled(true);
        } else if (maxDownloadCount >= 3) {
            minusButton.setEnabled(true);
            plusButton.setEnabled(false);
        }

        Utility.ActivityLauncher.applyScreenSetting(this, SettingsHelper.isLegacyFeatureDisabled(this));
        AppEventDispatcher.dispatchResume(this);
        // Eject broadcasts carry a file: data URI. A filter without a data scheme matches only
        // intents that have no data, so the "file" scheme is needed for the receiver to fire.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        // Registered on every resume, so the matching unregister in onPause is required to avoid
        // registering the receiver twice.
        registerReceiver(mediaEjectReceiver, filter);
        // Runs on every resume, so the video label and mute toggle pick up changes made in
        // VideoAutoSettingActivity.
        updateVideoSetting();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        // Pairs with registerReceiver in onResume; without it, the next resume would register the
        // same receiver again.
        unregisterReceiver(mediaEjectReceiver);
        AppEventDispatcher.dispatchPause(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onStart() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
        // Together with setLastUpdateTime in onStop, this tracks how long the screen was in the
        // background, measured with System.currentTimeMillis.
        CommonGloabalVar.resetIfExpired();
        super.onStart();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        CommonGloabalVar.setLastUpdateTime(System.currentTimeMillis());

        super.onStop();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    /**
     * Persists the toggled setting for the row that changed and queues a statistic. It returns
     * false only on the branch that turns silent install on, where the final state comes later
     * through handler cases 4100 and 4101; every other path returns true.
     */
    @Override
    public boolean onCheckedChanged(CheckableRelativeLayout cl, boolean isChecked) {
        if (cl == appsUpdatableSetting) {
            SettingsHelper.setAppsUpdatableNotifications(this, isChecked);
            HashMap<String, String> map = new HashMap<>();
            // The event value is String.valueOf(!isChecked), so switching the row on logs "false".
            map.put("isOpen", String.valueOf(!isChecked));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20071008", map);
        } else if (cl == pushMsgSetting) {
            SettingsHelper.setPushMsgNotiOn(this, isChecked);
            StatisticProcessor.addOnlyValueUEStatisticCache(this, "012540",
                    String.valueOf(isChecked));
        } else if (cl == autoOpenAppInstallSetting) {
            JumpDomainStore.setAutoOpenInstallApk(this, isChecked);
            StatisticProcessor.addOnlyValueUEStatisticCache(this, "012516",
                    String.valueOf(isChecked));
        } else if (cl == wifiDownloadSetting) {
            StatisticProcessor.addOnlyValueUEStatisticCache(this, "012504",
                    String.valueOf(isChecked));
            // Mirrors onResume: in order-download mode, checked stores 0 and unchecked stores 1.
            // Otherwise the wifi-only flag takes the checked value directly.
            if (DownloadSettings.getInstance(this).getBooleanSetting("wifiorderdown_enable")) {
                if (isChecked) {
                    SettingsHelper.setWifiOrderDownloadSp(this, 0);
                } else {
                    SettingsHelper.setWifiOrderDownloadSp(this, 1);
                }
            } else {
                JumpDomainStore.setWifiOnlyDownload(getApplicationContext(), isChecked);
            }
        } else if (cl == autoDeleteApkSetting) {
            SettingsHelper.setAutoDeleteApkSetting(this, isChecked);
            StatisticProcessor.addOnlyValueUEStatisticCache(this, "012523",
                    String.valueOf(isChecked));
        } else if (cl == silentInstallSetting) {
            HashMap<String, String> map = new HashMap<>();
            map.put("isOpen", String.valueOf(!isChecked));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20071003", map);
            // Turning silent install on never stores true here. Without direct root access, a
            // network check runs first, and its onStatus callback asks for root whatever the
            // status, updating the summary only when status is 0 or above. Either path disables
            // the row until the handler reports the result.
            if (isChecked) {
                if (!Utility.SystemChecks.canRequestRootDirectly(this) ) {
                    NetworkChecker.getInstance(this).check(5, 8, true,
                            this, new NetworkStateMonitor.NetworkListener() {
                        @Override
                        public void onStatus(int status) {
                            AppCoreUtils.requestRootPrivilege(SettingsPageActivity.this, handler, null);
                            if (status>=0) {
                                silentInstallSummary.setText(R.string.a1_);
                            }
                            silentInstallSetting.setEnabled(false);
                        }

                        @Override
                        public void onReady() {
                        }
                    });
                } else {
                    silentInstallSummary.setText(R.string.a1_);
                    silentInstallSetting.setEnabled(false);
                    AppCoreUtils.requestRootPrivilege(this, handler, null);
                }
                return false;
            } else {
                // Turning silent install off is stored at once, with no root request.
                SettingsHelper.setSilentInstallSetting(this, false);
            }
        } else if (cl == accessInstallSetting) {
            // Without accessibility, the authority float (type 3, source "settings") is shown, the
            // requested state is saved anyway, and "auto_install_access" is set. If the user comes
            // back still without the permission, onResume clears the saved state.
            if (!Utility.SystemChecks.isAccessibilityGranted(getApplicationContext())) {
                AppCoreUtils.showAuthorityFloat(this, 3, "settings");
                AppAccessibilityService.setAutoInstallEnabled(this, isChecked);
                AppAccessibilityService.saveAutoInstallEnabled(getApplicationContext(), isChecked);
                SharedPrefUtils.putBoolean(getApplicationContext(),
                        "auto_install_access", true);
            } else {
                AppAccessibilityService.setAutoInstallEnabled(this, isChecked);
                AppAccessibilityService.saveAutoInstallEnabled(getApplicationContext(), isChecked);
                if (isChecked) {
                    Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                            R.string.c, true);
                }
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("isOpen", String.valueOf(!isChecked));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20071004", map);
        } else if (cl == sdCardPermission) {
            // Uses the same permission check as onResume: the all-URIs permission first, then the
            // saved tree URI.
            boolean hasAllUrisPermission = JumpDomainStore.hasAllUrisPermission(this);
            boolean hasTreeUriPermission = hasAllUrisPermission;
            if (!hasAllUrisPermission) {
                String defaultDocTreeUri = PreferenceHelper.getInstance(this)
                        .getString("sdcard_document_tree_uri", "");
                hasTreeUriPermission = DocumentTreeStore.hasUriPermission(this, defaultDocTreeUri);
            }

            // With a permission, the flag is stored and the path summary is rebuilt. Without one,
            // checking the row opens DialogActivity with CONTENT_TYPE 5 instead, and unchecking
            // stores nothing.
            if (hasAllUrisPermission || hasTreeUriPermission) {
                JumpDomainStore.setSdCardWriteEnabled(this, isChecked);
                updateDownloadPathSummary();
            } else if (isChecked) {
                Intent intent = new Intent(this, DialogActivity.class);
                intent.setPackage(getPackageName());
                intent.putExtra("CONTENT_TYPE", 5);
                Utility.ActivityLauncher.startActivitySafely(this, intent);
            }

            // The on and off statistics are logged whether or not the flag was actually stored.
            if (isChecked) {
                StatisticProcessor.addOnlyKeyUEStatisticCache(this, "012551");
            } else {
                StatisticProcessor.addOnlyKeyUEStatisticCache(this, "012552");
            }
        } else if (cl == recommendContentSetting) {
            SettingsHelper.setEnableRecommendContentTip(this, isChecked);
            StatisticProcessor.addOnlyValueUEStatisticCache(this, "012555",
                    String.valueOf(isChecked));
        } else if (cl == phoneHealthSetting) {
            SettingsHelper.setEnableHealthTip(this, isChecked);
            StatisticProcessor.addOnlyValueUEStatisticCache(this, "012554",
                    String.valueOf(isChecked));
        } else if (cl == videoMutePlay) {
            SettingsHelper.setVideoPlayMutely(this, isChecked);
            if (isChecked) {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012561");
            } else {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012562");
            }
            // The static DensityUtils.configFlag is kept equal to the mute choice, because
            // updateVideoSetting reads the row's state back from this flag rather than from
            // SettingsHelper.
            DensityUtils.configFlag = isChecked;
            HashMap<String, String> map = new HashMap<>();
            map.put("isOpen", String.valueOf(!isChecked));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20071006", map);
        }
        return true;
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the feedback row opens the hidden entry. Returning false for any other view lets it
        // run its normal long-click handling.
        if (view == feedbackLayout) {
            HiddenEntry.open(getApplicationContext());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        if (v == aboutLayout) {
            // The about page URL comes from the server URL config and goes to the in-app web view
            // with ueid "46"; setPackage keeps the intent inside this app.
            String url = ServerUrlConfig.getInstance(getApplicationContext()).getAboutUrl();
            Intent intent = new Intent();
            intent.setClass(this, CommonWebViewActivity.class);
            intent.putExtra("load_url", url);
            intent.putExtra("ueid", "46");
            intent.setPackage(getPackageName());
            startActivity(intent);
        } else if (v == helpLayout) {
            // Help and update-log URLs are looked up by key and then passed through processUrl
            // before loading.
            String url =
                AppPreferences.getInstance(this).processUrl(ServerUrlConfig.getUrlByKey("help"));
            Intent intent = new Intent();
            intent.setClass(this, CommonWebViewActivity.class);
            intent.putExtra("load_url", url);
            intent.setPackage(getPackageName());
            startActivity(intent);
            StatisticProcessor.addOnlyKeyUEStatisticCache(this, "012534");
        } else if (v == updateLogLayout) {
            String url =
                AppPreferences.getInstance(getApplicationContext())
                        .processUrl(ServerUrlConfig.getUrlByKey("instruction"));
            Intent intent = new Intent(getApplicationContext(), CommonWebViewActivity.class);
            intent.putExtra("load_url", url);
            intent.setPackage(getPackageName());
            startActivity(intent);
            StatisticProcessor.addOnlyKeyUEStatisticCache(this, "012533");
        } else if (v == checkUpdateLayout) {
            // Opens the progress dialog only if none is showing, so repeated taps do not stack
            // dialogs. The check itself still runs on each tap, and updateListener closes the
            // dialog.
            if (progressDialog == null || !progressDialog.isShowing()) {
                showProgressDialog();
            }
            ClientUpdateChecker.getInstance(this.getApplicationContext()).checkUpdate(updateListener);
        } else if (v == silentInstallSetting) {
            StatisticProcessor.addOnlyKeyUEStatisticCache(this, "012519");
        } else if (v == accessInstallSetting) {
            StatisticProcessor.addOnlyKeyUEStatisticCache(this, "012546");
        } else if (v == plusButton) {
            // The stored value plus 1 is the displayed count, and the extra plus 1 is the next
            // count, capped at 3. Example: stored 1 means display 2, so the next count is 3, which
            // disables plus.
            int maxDownloadCount = DownloadSettings2.getThreadCount(this) + 1 + 1;
            if (maxDownloadCount >= 3) {
                plusButton.setEnabled(false);
                maxDownloadCount = 3;
            }
            minusButton.setEnabled(true);
            downloadCountText.setText(String.valueOf(maxDownloadCount));
            DownloadSettings2.setThreadCount(this, maxDownloadCount);
            DownloadManager.getInstance(getApplicationContext()).setMaxDownloadThread(maxDownloadCount);
            HashMap<String, String> map = new HashMap<>();
            // The statistic reads back the text just set, so it logs the count after the cap is
            // applied.
            map.put("download_count", String.valueOf(downloadCountText.getText().toString()));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20071002", map);
        } else if (v == minusButton) {
            // The stored value plus 1 minus 1 is the displayed count minus one, floored at 1.
            // Example: stored 2 means display 3, so the next count is 2 and minus stays enabled.
            int maxDownloadCount = DownloadSettings2.getThreadCount(this) + 1 - 1;
            if (maxDownloadCount <= 1) {
                minusButton.setEnabled(false);
                maxDownloadCount = 1;
            }
            plusButton.setEnabled(true);
            downloadCountText.setText(String.valueOf(maxDownloadCount));
            DownloadSettings2.setThreadCount(this, maxDownloadCount);
            DownloadManager.getInstance(getApplicationContext()).setMaxDownloadThread(maxDownloadCount);
            HashMap<String, String> map = new HashMap<>();
            map.put("download_count", String.valueOf(downloadCountText.getText().toString()));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20071002", map);
        } else if (v == feedbackLayout) {
            // The feedback row is hidden in initViews, so this branch and the long-click
            // entry run only if it is made visible elsewhere.
            MessageEvent event = new MessageEvent(32);
            Bundle bundle = new Bundle();
            // These bundle values tell JumpUtils what the feedback event should open: request code
            // 257, channel 127, and not the user's own feedback list.
            bundle.putInt("plugin_requestcode_key", 257);
            bundle.putInt("ufo_cheannel_key", 127);
            bundle.putBoolean("ufo_is_myfeedback_key", false);
            event.extras = bundle;
            JumpUtils.open(getApplicationContext(), event);

            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20071012");

        } else if (v == gptEntry) {
            Intent intent = new Intent(this, TestGPTActivity.class);
            startActivity(intent);
        } else if (v==videoAutoLayout){
            Intent intent = new Intent(this, VideoAutoSettingActivity.class);
            startActivity(intent);
        } else if (v==passView) {
            // With a session present, the account center opens for that session's bduss, and both
            // callbacks do nothing. With no session, login starts instead.
            if (SapiAccountManager.getInstance().getSession() != null) {
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "20071001");
                AccountCenterDTO dto = new AccountCenterDTO();
                dto.bduss = SapiAccountManager.getInstance().getSession().bduss;
                PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
                    @Override
                    public void onFinish(AccountCenterResult accountCenterResult) {
                    }

                    @Override
                    public void onSocialBind(String s) {
                    }
                }, dto);
            } else {
                LoginManager.getInstance(getApplicationContext()).login();
            }
        } else if (v == logoutView) {
            // The dialog is built with the clicked view's context.
            showLogoutDialog(v.getContext());
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                    "20071013");
        } else if (v == appPermissionLayout) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20071011");
            String url = MessageCenterUrls.getInstance(this).getUrl("application_permission_url");
            Intent intent = new Intent();
            intent.setClass(this, CommonWebViewActivity.class);
            intent.putExtra("load_url", url);
            intent.setPackage(getPackageName());
            startActivity(intent);

        }
        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * Builds the dialogs for the legacy showDialog ids 3 and 4; any other id returns null. Dialog
     * 3 starts CheckCachedApkThread in mode 1 on confirm. Dialog 4 asks for root on confirm and
     * unchecks the silent-install row on cancel.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        switch (id) {
            case 3: {
                StatisticProcessor.addOnlyKeyUEStatisticCache(this, "013714");
                builder.setTitle(R.string.e1);
                builder.setMessage(R.string.e0);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清理
                        new CheckCachedApkThread(1).start();
                        StatisticProcessor.addOnlyKeyUEStatisticCache(SettingsPageActivity.this,
                                "013715");
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticProcessor.addOnlyKeyUEStatisticCache(SettingsPageActivity.this,
                                "013716");
                        // 不处理
                    }
                });
                dialog = builder.build();
                break;
            }

            case 4: {
                StatisticProcessor.addOnlyKeyUEStatisticCache(this, "013719");
                builder.setMessage(R.string.a1c);
                builder.setTitle(R.string.a12);
                builder.setPositiveButton(R.string.gd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        silentInstallSummary.setText(R.string.a1_);
                        silentInstallSetting.setEnabled(false);
                        // As with the direct path, the row stays disabled until handler case 4100
                        // or 4101 re-enables it.
                        AppCoreUtils.requestRootPrivilege(SettingsPageActivity.this, handler, null);
                        InstallPrefs.setSilentInstallEnabled(SettingsPageActivity.this, true);
                        StatisticProcessor.addOnlyKeyUEStatisticCache(SettingsPageActivity.this,
                                "013720");
                    }
                });
                builder.setNegativeButton(R.string.gc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        silentInstallSetting.setChecked(false);
                        StatisticProcessor.addOnlyKeyUEStatisticCache(SettingsPageActivity.this,
                                "013721");
                    }
                });
                dialog = builder.build();
                break;
            }
        }
        return dialog;
    }

    /**
     * Asks DownloadPaths for a download location large enough for a 1-byte file. When it returns
     * null or throws, the summary falls back to the external storage directory plus
     * "/bdas/downloads".
     */
    private void updateDownloadPathSummary() {
        String path;
        try {
            File f = DownloadPaths.chooseDownloadFile(this, 1L, "", false, null, null);
            if (f != null) {
                path = f.getAbsolutePath();
            } else {
                path = StorageUtils.getExternalStorageDir().getPath() + "/bdas/downloads";
            }
        } catch (Exception e) {
            path = StorageUtils.getExternalStorageDir().getPath() + "/bdas/downloads";
            e.printStackTrace();
        }
        downloadPathSummary.setText(getString(R.string.h1, path));
    }

    @Override
    public void onBackPressed() {
        StatisticProcessor.addOnlyValueUEStatisticCache(this, "015101", "25");
        super.onBackPressed();
    }

    /**
     * Update-check results are handled through handler.post, so the dialog and toast calls run on
     * the handler's thread. Codes 3, 4 and 5 each get their own response, and every other code
     * shows one shared toast.
     */
    private ClientUpdateCallback updateListener = new ClientUpdateCallback() {

        @Override
        public void onResult(final ClientUpdateResult result) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    dismissProgressDialog();
                    if (result.code == 3) {
                        Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                                R.string.i, true);
                    } else if (result.code == 4) {
                        Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                                R.string.r6, true);
                    } else if (result.code == 5) {
                        // Code 5 opens the update dialog activity with the result instead of
                        // showing a toast.
                        ClientUpdateUtils.showDialogActivity(SettingsPageActivity.this,
                                getString(R.string.e6), result);
                    } else {
                        Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                                R.string.nd, true);
                    }
                }
            });
        }

        @Override
        public void onUpdateFound(final ClientUpdateInfo updateInfo) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
            // notifyUpdate runs right away on the callback's own thread; only the dialog dismissal
            // is posted to the handler.
            ClientUpdateManager.getInstance(getApplicationContext()).notifyUpdate(updateInfo, false, false);
        }
    };


    /**
     * Accepts any name that contains ".apk" anywhere, ignoring case. For example, "game.APK.tmp"
     * passes, and so does "x.apkg".
     */
    private static class ApkFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.getName().toLowerCase().contains(".apk")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Scans the external download base folder (every file) and the internal files folder (only
     * names accepted by ApkFileFilter) for files that no entry in the download or update lists
     * points to. Mode 0 only reports whether one exists, and mode 1 deletes each one.
     */
    private class CheckCachedApkThread extends Thread {
        // 0 only looks for stale packages, 1 deletes them
        private final int mode;

        CheckCachedApkThread(int mode) {
            this.mode = mode;
            setName("appsearch_thread_CheckCachedAPKThread");
        }

        public void run() {
            File storageFile = new File(StorageUtils.getExternalStorageDir()
                    + DownloadPaths.getBasePath(getApplicationContext()));
            File internelFile = getApplicationContext().getFilesDir();
            // When neither folder is a directory, the thread ends without sending any message.
            if (!storageFile.isDirectory() && !internelFile.isDirectory()) {
                return;
            }
            File[] storageCache = storageFile.listFiles();
            File[] internelCache = internelFile.listFiles(new ApkFileFilter());
            // listFiles returns null for an unreadable or missing folder. When both lists are
            // null, the result is reported as "nothing stale".
            if (storageCache == null && internelCache == null) {
                sendStaleFileResult(false);
                return;
            }

            // Holds every non-empty mFilePath from the download and update lists. A file is kept
            // only when its absolute path equals one of these strings exactly.
            List<String> filePathList = new ArrayList<String>();

            ConcurrentHashMap<String, AppItem> downloadList =
                    AppManager.getInstance(SettingsPageActivity.this).getDownloadAppList();
            if (downloadList != null) {
                Collection<AppItem> downloadingListCollection = downloadList.values();
                for (AppItem appItem : downloadingListCollection) {
                    String path = appItem.mFilePath;
                    if (!TextUtils.isEmpty(path)) {
                        filePathList.add(path);
                    }
                }
            }

            // 更新列表
            ConcurrentHashMap<String, AppItem> upDateList =
                    AppManager.getInstance(SettingsPageActivity.this).getUpDatebleAppList();
            if (upDateList != null) {
                Collection<AppItem> upDateListCollection = upDateList.values();
                for (AppItem appItem : upDateListCollection) {
                    String path = appItem.mFilePath;
                    if (!TextUtils.isEmpty(path)) {
                        filePathList.add(path);
                    }
                }
            }

            boolean needRoot = false;
            boolean isClearSuccess = true;
            // External files are considered only while external storage is mounted; the internal
            // folder is scanned regardless.
            if (StorageUtils.isExternalStorageMounted() && storageCache != null) {
                for (File file : storageCache) {
                    String absoluteFile = file.getAbsolutePath();
                    if (!filePathList.contains(absoluteFile)) {
                        // Mode 0 stops at the first unreferenced file. Mode 1 tries to delete
                        // every unreferenced file, and one failed delete is enough to clear
                        // isClearSuccess.
                        if (mode == 0) {
                            needRoot = true;
                            break;
                        }
                        if (mode == 1 && !file.delete()) {
                            needRoot = true;
                            isClearSuccess = false;
                        } else {
                            needRoot = true;
                        }
                    }
                }
            }

            if (internelCache != null) {
                for (File file : internelCache) {
                    String absoluteFile = file.getAbsolutePath();
                    // Internal files whose path contains "AppSearch" are always skipped, even when
                    // no list references them.
                    if (!filePathList.contains(absoluteFile) && !file.getAbsolutePath().contains("AppSearch")) {
                        if (mode == 0) {
                            needRoot = true;
                            break;
                        }
                        if (mode == 1 && !file.delete()) {
                            needRoot = true;
                            isClearSuccess = false;
                        } else {
                            needRoot = true;
                        }
                    }
                }
            }

            // Mode 0 reports the result through sendStaleFileResult; mode 1 sends 4099 only when
            // nothing failed to delete.
            if (mode == 0) {
                sendStaleFileResult(needRoot);
            } else if (mode == 1 && isClearSuccess) {
                Message.obtain(handler, 4099).sendToTarget();
            }
        }
    }

    /**
     * Sends 4097 when needRoot is true and 4098 when it is false.
     */
    private void sendStaleFileResult(boolean needRoot) {

        if (needRoot) {
            Message.obtain(handler, 4097).sendToTarget();
        } else {

            Message.obtain(handler, 4098).sendToTarget();
        }
    }


    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Clears the reference set in onCreate before the base teardown runs.
        instance = null;
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    private void showProgressDialog() {
        // The activity owns the dialog window, while the message text is read through the
        // application context.
        progressDialog = MessageProgressDialog.show(SettingsPageActivity.this, null,
                this.getApplicationContext().getString(R.string.de), true);
    }

    /**
     * Exceptions from cancel are swallowed and the reference is dropped. After a normal cancel,
     * the reference stays but isShowing is false, so the next update check can open a new dialog.
     */
    private  void dismissProgressDialog(){
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            progressDialog = null;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes later intents through the same handleIntent path as the starting one.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
    }

    private void showLogoutDialog(Context ctx) {
        CommonDialog.Builder builder = new CommonDialog.Builder(ctx);
        // The positive button's label is rendered from an HTML string resource. The negative
        // button has a null listener, so it only closes the dialog.
        builder
                .setTitle(R.string.gg)
                .setMessage(R.string.f)
                .setPositiveButton(Html.fromHtml(ctx.getResources().getString(R.string.ez)),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                                StatisticProcessor.addOnlyKeyUEStatisticCache(
                                        getApplicationContext(), "0113027");
                            }
                        }).setNegativeButton(R.string.gc, null).create().show();
    }

    /**
     * The row is hidden before logout is called, and any Throwable from logout is caught and
     * printed. The row therefore stays hidden even when logout fails.
     */
    private void logout() {
        logoutView.setVisibility(View.GONE);
        try {
            LoginManager.getInstance(getApplicationContext()).logout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored auto-play mode to a label: 1, 2 and 3 each pick a label and log a statistic.
     * Any other value keeps the default, which is the same label as mode 2 but logs nothing.
     */
    private void updateVideoSetting() {
        int settingVal = ConfigUtils.getVideoAutoPlayMode(this);
        String label = getResources().getString(R.string.a0l);
        switch (settingVal) {
            case 1:
                label = getResources().getString(R.string.a0c);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012563");
                break;
            case 2:
                label = getResources().getString(R.string.a0l);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012564");
                break;
            case 3:
                label = getResources().getString(R.string.a0h);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012565");
                break;
            default:
                break;
        }
        currentVideoSetting.setText(label);

        // The mute row is set from DensityUtils.configFlag, and one of two statistics is logged on
        // every call, which means every resume.
        boolean muteFlag = DensityUtils.configFlag;
        videoMutePlay.setChecked(muteFlag);
        if (muteFlag) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012561");
        } else {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("012562");
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The window-focus trace calls wrap the base call.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
