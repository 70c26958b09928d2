/*
 * Shows one of several download and install alert dialogs in an otherwise empty activity, then
 * closes the activity when the dialog goes away. onCreate reads an integer CONTENT_TYPE from the
 * launch extras and passes it to a switch, which calls one factory method to build a CommonDialog.
 * Other extras, and the app item from AppManager.getDownloadFailAppItem(), feed the chosen
 * dialog's text and button actions. The button listeners install, re-download, report errors,
 * delete app records or open settings through AppManager, AppCoreUtils, DownloadUtil and
 * ErrorReportRequest, and record statistic keys. Every path that produces no dialog, or fails to
 * show one, ends in finish().
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.common.R;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.ErrorReportRequest;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.lib.ui.CommonDialog.Builder;
import com.baidu.appsearch.module.CommonAppInfo;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.appsearch.myapp.DownloadItemBuilder;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.NetworkStateMonitor;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;

@Instrumented
public class DownloadDialogActivity extends Activity {

    /**
     * Message text for the res-error and wifi dialogs. onCreate sets it to "" when the extra is
     * absent or empty, so setMessage never receives null.
     */
    private String dialogContent;
    /**
     * APK passed to installInternal when the unknown-source dialog is declined or cancelled. It is
     * read from the APK_FILE extra.
     */
    private File apkFile;
    /**
     * Selector read from CONTENT_TYPE. It is kept in a field because the dismiss listener checks
     * it again after the dialog closes.
     */
    private int contentType;
    /**
     * Launch extras, kept so that button listeners can read keys such as APP_PKG_NAME or APP_KEY
     * when they are clicked, after onCreate has returned.
     */
    private Bundle extras;
    /**
     * Source of the AppItem that the unknown-source dialog installs. It is null unless the
     * APP_INFO_OBJECT extra was supplied.
     */
    private CommonAppInfo appInfo;
    /**
     * Download builder from the INSTALLING_APPINFO extra. The new-version, no-space-install and
     * deep-clean dialogs use it for the app name, file path and download id.
     */
    private DownloadItemBuilder installingAppInfo;
    /**
     * Spinner in the rooting dialog. It is held in a field so that the cancel listener and the
     * error path can stop its animation and drop the reference.
     */
    private ImageView loadingImage;

    /**
     * Launches this activity with only CONTENT_TYPE and INSTALLING_APPINFO extras. Dialogs that
     * also read other extras, such as APPKEY or DIALOG_CONTENT, get null from those keys when
     * started this way.
     */
    public static void start(final Context context, int type, DownloadItemBuilder downloadItemBuilder) {
        Intent intent = new Intent(context, DownloadDialogActivity.class);
        // Setting the package keeps the explicit intent resolving inside this app's own package.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("CONTENT_TYPE", type);
        bundle.putSerializable("INSTALLING_APPINFO", downloadItemBuilder);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as a service or the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Utility.ActivityUtility.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter and exit trace calls must be paired on every return path, which is why the
        // early return below also calls exitActivityLifecycleMethod.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Without extras there is no CONTENT_TYPE to choose a dialog, so the activity closes at
        // once.
        if (extras == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        dialogContent = extras.getString("DIALOG_CONTENT");
        if (TextUtils.isEmpty(dialogContent)) {
            dialogContent = "";
        }
        final String appKey = extras.getString("com.baidu.appsearch.extra.APPKEY");
        // The failed-download item is fetched for every type, but only cases 7, 8, 9, 10 and 13
        // use it. A null result makes those factories return null.
        AppItem downloadFailAppItem = AppManager.getInstance(getApplicationContext()).getDownloadFailAppItem();
        appInfo = (CommonAppInfo) extras.getSerializable("APP_INFO_OBJECT");
        apkFile = (File) extras.getSerializable("APK_FILE");
        installingAppInfo = (DownloadItemBuilder) extras.getSerializable("INSTALLING_APPINFO");
        Dialog dialog = null;
        contentType = extras.getInt("CONTENT_TYPE");
        // Each handled type maps to exactly one factory. A type with no case, such as 4 or 0 (the
        // getInt default when the key is missing), leaves dialog null, and the else branch
        // finishes the activity.
        switch (contentType) {
            case 1:
                dialog = createResErrorDialog();
                break;
            case 2:
                dialog = createWifiDownloadDialog();
                break;
            case 3:
                dialog = createRootingDialog();
                break;
            case 5:
                dialog = createNewVersionDialog(installingAppInfo);
                break;
            case 6:
                dialog = createNoSpaceInstallDialog(installingAppInfo);
                break;
            case 7:
                dialog = createNoSpaceDialog(downloadFailAppItem);
                break;
            case 8:
                dialog = createUpdateFailDialog(downloadFailAppItem);
                break;
            case 9:
                dialog = createFileDamageDialog(downloadFailAppItem);
                break;
            case 10:
                dialog = createDownloadFailDialog(downloadFailAppItem);
                break;
            case 11:
                dialog = createNoFileDialog(appKey);
                break;
            case 12:
                dialog = createUnknownSourceDialog();
                break;
            case 13:
                dialog = createCardReadOnlyDialog(downloadFailAppItem);
                break;
            case 14:
                dialog = createNoSpaceDeepCleanDialog();
                break;
            case 15:
                dialog = createIntentNoSpaceDialog();
                break;
            default:
                break;
        }
        // Every factory can return null, either from a missing input or from a caught exception.
        // That case is handled the same as an unknown type.
        if (dialog != null) {
            // This is the single exit point for a shown dialog: any dismissal, by button, back key
            // or an outside touch, ends the activity. Button listeners that call finish()
            // themselves only close it earlier.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // the install file is missing: drop the app's record when the dialog closes
                    if (contentType == 11
                            && !TextUtils.isEmpty(appKey)) {
                        // The app item is looked up again at dismissal time rather than reused
                        // from createNoFileDialog. The delete call gets whatever the lookup
                        // returns for the key.
                        AppItem appItem = getAppItemByKey(appKey);
                        AppManager.getInstance(DownloadDialogActivity.this)
                                .deleteFromAppItemDao(appItem, true, false, true);
                        AppManager.getInstance(DownloadDialogActivity.this)
                                .notifyAppStateChanged(appKey, AppState.DELETE);
                    } 
                    DownloadDialogActivity.this.finish();
                }
            });
            // Touching outside dismisses the dialog, which runs the dismiss listener above and so
            // also finishes the activity.
            dialog.setCanceledOnTouchOutside(true);
            // If show() throws, no dismiss callback will ever fire. The activity is finished here
            // so that it does not stay open with no window content.
            try {
                dialog.show();
            } catch (Exception e) {
                if (!isFinishing()) {
                    finish();
                }
            }
        } else {
            finish();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Looks a key up in AppManager's full app map. It returns whatever getValue yields for a key
     * that is not present.
     */
    private AppItem getAppItemByKey(String key) {
        return AppManager.getInstance(this).getAllApps().getValue(key);
    }

    /**
     * Case 1. The negative button opens MessageEvent(37) through JumpUtils, and the positive
     * button sends an error report. Both buttons call finish() themselves.
     */
    private CommonDialog createResErrorDialog() {
        return new CommonDialog.Builder(this).setTitle(getString(R.string.res_error))
                .setMessage(dialogContent)
                .setNegativeButton(getString(R.string.notification_client_update_detail),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                JumpUtils.open(DownloadDialogActivity.this, new MessageEvent(37));
                                finish();
                            }
                        })

                .setPositiveButton(getString(R.string.res_error_report),
                        new DialogInterface.OnClickListener() {                       
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The report is built from three extras: APP_PKG_NAME, APP_VERSION
                                // and APP_GDOWN_URL. Any of them is null if the launcher did not
                                // supply it.
                                ErrorReportRequest request = new ErrorReportRequest(
                                        DownloadDialogActivity.this, 
                                        extras.getString("APP_PKG_NAME"),
                                        extras.getString("APP_VERSION"),
                                        extras.getString("APP_GDOWN_URL")
                                        );
                                // The request is fired with a null callback, so the toast below
                                // appears regardless of whether the report succeeds.
                                request.request(null);
                                Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                                        getString(R.string.report_response), true);
                                finish();
                            }
                        }).setPositiveButtonStyle(2).build();
    }

    /**
     * Case 5. The message names the app from info's CommonAppInfo. The cancel-slot button carries
     * the install label and installs without a version check, while the OK-slot button carries the
     * cancel label and only finishes.
     */
    public CommonDialog createNewVersionDialog(final DownloadItemBuilder info) {
        if (info == null) {
            return null;
        }
        Builder dialogBuilder = createDialogBuilder(this);
        CommonDialog dialog = dialogBuilder.build();
        dialog.hideTitle();
        dialog.setMessage(getString(R.string.new_version_exist, info.getAppInfo().mSname));
        dialog.setCancelButton(getString(R.string.renran_install), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String filePath = info.getFilePath();
                // This builds the AppItem from the installingAppInfo field rather than the info
                // parameter. onCreate passes that same field in as info.
                final AppItem item = installingAppInfo.build();
                AppCoreUtils.installWithoutCheckApkVersion(getBaseContext(), filePath, item);
                finish();
            }
        });
        dialog.setOkButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        // Style 2 is applied to the OK-slot button, which here is the one labelled cancel.
        dialog.setOkButtonStyle(2);
        return dialog;
    }

    /**
     * Case 6. This builds a custom-view dialog that shows free space against the space needed, and
     * offers three controls: a "don't remind" toggle, install anyway, and cancel.
     */
    public CommonDialog createNoSpaceInstallDialog(final DownloadItemBuilder info) {
        if (info == null) {
            return null;
        }
        // The impression statistic is recorded as soon as the dialog is built, before it is shown.
        StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                "0127102");
        Builder dialogBuilder = createDialogBuilder(this);
        final CommonDialog dialog = dialogBuilder.build();
        View view = LayoutInflater.from(this).inflate(R.layout.file_damage_content, null);
        TextView content1 = (TextView) view.findViewById(R.id.content1);
        // Looks up how much storage the download needs, by its download id.
        long dowloadNeedStorage = DownloadManager.getInstance(getApplicationContext())
                .getDowloadNeedStorage(info.getDownloadId());
        String noSpaceString;
        // The required space shown is three times the download's need. For example, a need of 20
        // MB is formatted as about 60 MB, next to the free space from
        // StorageUtils.getAvailableSize().
        noSpaceString = getString(R.string.no_space_to_install_tip,
                Formatter.formatShortFileSize(this, StorageUtils.getAvailableSize()),
        info.getAppInfo().mSname, Formatter.formatShortFileSize(this, dowloadNeedStorage * 3));
        content1.setText(Html.fromHtml(noSpaceString));
        
        view.findViewById(R.id.install_space_layout).setVisibility(View.VISIBLE);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.nfw_btn);
        // The checkbox ignores direct taps, so the surrounding layout's click listener is the only
        // thing that changes its state.
        checkBox.setClickable(false);
        view.findViewById(R.id.install_space_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        // The value saved is the state before the toggle. Going from unchecked to
                        // checked stores false, and going from checked to unchecked stores true
                        // and records statistic 0127106.
                        final boolean ischecked = checkBox.isChecked();
                        checkBox.setChecked(!ischecked);
                        JumpDomainStore.setNoSpaceInstallRemind(getBaseContext(), ischecked);
                        if (ischecked) {
                            StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                                    "0127106");
                        }
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
        
        TextView local_manager = (TextView) view.findViewById(R.id.local_manager);
        local_manager.setText(getText(R.string.renran_install));
        local_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                        "0127104");
                // Installs from the builder's file path, passing false as the last installInternal
                // argument.
                AppCoreUtils.installInternal(getBaseContext(), info.build(),
                        new File(info.getFilePath()), false);
                // cancel() dismisses the dialog, so the dismiss listener from onCreate also runs.
                // The explicit finish() closes the activity without waiting for it.
                dialog.cancel();
                DownloadDialogActivity.this.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                        "0127105");
                dialog.cancel();
                DownloadDialogActivity.this.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        dialog.setTitle(R.string.no_space_title);
        dialog.setCustomView(view);
        return dialog;
    }

    /**
     * Case 2. Only the positive button has an action, and it never calls finish(). The activity
     * closes through the dismiss listener once the dialog is dismissed.
     */
    private CommonDialog createWifiDownloadDialog() {
        return new CommonDialog.Builder(this).setTitle(R.string.wifi_download_dialog_title)
                .setMessage(dialogContent)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // This looks up the extra key APP_KEY, which is not the
                        // com.baidu.appsearch.extra.APPKEY key read in onCreate. If nothing is
                        // found the click does nothing.
                        AppItem item = AppManager.getInstance(getApplicationContext())
                                .getDownloadApp(extras.getString("APP_KEY"));
                        if (item != null) {
                            // The stored record is removed and the item is switched from smart
                            // update to normal update before updateDownload restarts the download.
                            // This sequence repeats the download as a normal one.
                            AppManager.getInstance(getApplicationContext()).deleteFromAppItemDao(item);
                            AppManager.getInstance(getApplicationContext()).switchSmartUpdate2NormalUpdate(item);
                            DownloadUtil.updateDownload(DownloadDialogActivity.this, item, null, "");
                            StatisticProcessor.addOnlyKeyUEStatisticCache(DownloadDialogActivity.this,
                                    "013752");
                        }
                    }
                }).build();
    }

    /**
     * Case 3. The positive button registers a network listener, and the listener's onStatus
     * callback decides the silent-install outcome. The dialog shows a spinning progress view until
     * it is dismissed.
     */
    private CommonDialog createRootingDialog() {
        final NetworkStateMonitor.NetworkListener listener = new NetworkStateMonitor.NetworkListener() {
            @Override
            public void onStatus(int status) {
                // The activity is finished first, and the rest of the callback still runs on the
                // outer instance, using its extras and context.
                DownloadDialogActivity.this.finish();
                // A non-negative status turns both the authorized flag and the silent-install flag
                // on. A negative status turns both off. Each branch shows its own toast and
                // records statistic 011458 with the value 1 or 0.
                if (status >= 0) {
                    CommonConstants.setIsAuthorized(getApplicationContext(), true);
                    CommonConstants.setSilentInstall(DownloadDialogActivity.this, true);
                    Utility.ThemeAttrHelper.showToast(DownloadDialogActivity.this,
                            R.string.request_silent_install_root_toast_success, false);
                    StatisticProcessor.addOnlyValueUEStatisticCache(DownloadDialogActivity.this,
                            "011458", "1");
                } else {
                    CommonConstants.setIsAuthorized(getApplicationContext(), false);
                    CommonConstants.setSilentInstall(DownloadDialogActivity.this, false);
                    Utility.ThemeAttrHelper.showToast(DownloadDialogActivity.this,
                            R.string.request_silent_install_root_toast_failed, false);
                    StatisticProcessor.addOnlyValueUEStatisticCache(DownloadDialogActivity.this,
                            "011458", "0");
                }
                // Whatever the outcome, the app named by the APPKEY extra is installed if
                // AppManager still has it. Its stored file path is used.
                String appKey = extras.getString("com.baidu.appsearch.extra.APPKEY");
                AppItem appItem = getAppItemByKey(appKey);
                if (appItem != null) {
                    AppCoreUtils.installApk(DownloadDialogActivity.this, appItem.mFilePath, appItem);
                }
            }

            @Override
            public void onReady() {

            }
        };
        // The negative button has no listener, so it only dismisses. The cancel-button and
        // OK-button enabled flags are set explicitly for this dialog.
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle(
                        R.string.request_silent_install_rooting_title)
                .setPositiveButton(
                        R.string.request_silent_install_dialog_enable,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NetworkStateMonitor.getInstance(DownloadDialogActivity.this)
                                        .register(listener);
                            }
                        })
                .setNegativeButton(
                        R.string.request_silent_install_dialog_later,
                        null)
                        .setPositiveButtonStyle(2)
                        .setCancelButtonEnabled(false)
                        .setOkButtonEnabled(true)
                        .build();
        // A cancel, from the back key or an outside touch, shows a toast, records 0113305, and
        // stops the spinner before finishing.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Utility.ThemeAttrHelper.showToast(DownloadDialogActivity.this,
                        R.string.silent_install_rooting_cancle, false);
                StatisticProcessor.addOnlyKeyUEStatisticCache(DownloadDialogActivity.this,
                        "0113305");
                if (loadingImage != null) {
                    loadingImage.clearAnimation();
                    loadingImage = null;
                }
                finish();
            }
        });
        View contentView = LayoutInflater.from(this).inflate(R.layout.rooting_progress_hint, null);
        dialog.setCustomView(contentView);
        // The dialog is returned only if loading and starting the animation does not throw. On an
        // exception the spinner is cleared and null is returned, so onCreate finishes the
        // activity.
        try {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim_rooting);
            loadingImage = (ImageView) contentView.findViewById(R.id.loading_img);
            if (anim != null && loadingImage != null) {
                loadingImage.startAnimation(anim);
            }
            return dialog;
        } catch (Exception ex) {
            if (loadingImage != null) {
                loadingImage.clearAnimation();
                loadingImage = null;
            }
        }
        return null;
    }

    /**
     * Case 7. This reuses the file_damage_content layout with the open-manager control hidden,
     * which leaves a message and a cancel control.
     */
    public CommonDialog createNoSpaceDialog(final AppItem item) {
        if (item == null) {
            return null;
        }
        Builder dialogBuilder = createDialogBuilder(this);
        final CommonDialog dialog = dialogBuilder.build();
        String strSpaceInfo = getString(R.string.no_space_tip, item.getAppName(this));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.file_damage_content, null);
        TextView tv = (TextView) view.findViewById(R.id.content1);
        View openView = view.findViewById(R.id.local_manager);
        openView.setVisibility(View.GONE);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                        "012776");
                dialog.cancel();
                DownloadDialogActivity.this.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The tip string is parsed as HTML, so markup in no_space_tip is rendered as styled text.
        tv.setText(Html.fromHtml(strSpaceInfo));
        dialog.setCustomView(view);
        dialog.setTitle(R.string.no_space_title);
        return dialog;
    }

    /**
     * Case 15. Unlike case 7, it takes the app name from the APP_NAME extra instead of an AppItem.
     */
    public CommonDialog createIntentNoSpaceDialog() {
        String appName = getIntent().getStringExtra("APP_NAME");
        long appSize = getIntent().getLongExtra("APP_SIZE", -1);
        // APP_SIZE defaults to -1, so a missing size makes this return null, as does an empty
        // name. The size is only checked here and never shown; a size of 0 passes.
        if (appSize < 0 || TextUtils.isEmpty(appName)) {
            return null;
        }
        Builder dialogBuilder = createDialogBuilder(this);
        final CommonDialog dialog = dialogBuilder.build();
        String strSpaceInfo = getString(R.string.no_space_tip, appName);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.file_damage_content, null);
        TextView tvContent1 = (TextView) view.findViewById(R.id.content1);
        View mViewOpenLocalManager = view.findViewById(R.id.local_manager);
        mViewOpenLocalManager.setVisibility(View.GONE);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                        "012776");
                dialog.cancel();
                DownloadDialogActivity.this.finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        tvContent1.setText(Html.fromHtml(strSpaceInfo));
        dialog.setCustomView(view);
        dialog.setTitle(R.string.no_space_title);
        return dialog;
    }

    /**
     * Case 14. This needs the INSTALLING_APPINFO extra and returns null without it.
     */
    public CommonDialog createNoSpaceDeepCleanDialog() {
        if (installingAppInfo == null) {
            return null;
        }
        // For keys that AppCoreUtils.isFromHighSpeed accepts, a real-time statistic carrying the
        // key is sent when the dialog is built.
        if (AppCoreUtils.isFromHighSpeed(installingAppInfo.build().getKey())) {
            StatisticProcessor.addUEStatisticRealtime(this,
                    "01902104",
                    installingAppInfo.build().getKey());
        }
        Builder dialogBuilder = createDialogBuilder(this);
        String appName = installingAppInfo.getAppInfo().mSname;
        // The needed size comes back already formatted as a string from AppCoreUtils.getNeedSize,
        // so it is placed straight into the message.
        String needSize = AppCoreUtils.getNeedSize(getApplicationContext(), installingAppInfo);
        String noSpaceString = getString(R.string.nospace_to_install_tip, appName, needSize);
        // This listener installs anyway. It is attached as the negative button with the
        // cancel-deep-clean label.
        DialogInterface.OnClickListener installAnywayListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                        "012793");
                if (AppCoreUtils.isFromHighSpeed(installingAppInfo.build().getKey())) {
                    StatisticProcessor.addUEStatisticRealtime(DownloadDialogActivity.this,
                            "01902106",
                            installingAppInfo.build().getKey());
                }
                AppCoreUtils.installInternal(getBaseContext(), installingAppInfo.build(),
                        new File(installingAppInfo.getFilePath()), false);
                finish();
            }
        };
        // Only one button is configured. The positive style is set even though no positive button
        // is added here.
        dialogBuilder.setTitle(R.string.no_space_title);
        dialogBuilder.setPositiveButtonStyle(2);
        dialogBuilder.setMessage(noSpaceString);
        dialogBuilder.setNegativeButton(getString(R.string.cancle_deepclean_btn), installAnywayListener);
        return dialogBuilder.build();
    }

    /**
     * Case 8. The item is already checked for null here, so the listener's own null check always
     * passes.
     */
    private CommonDialog createUpdateFailDialog(final AppItem item) {
        if (item == null) {
            return null;
        }
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (item != null) {
                    // The item is marked PACKING before its record is deleted and it is switched
                    // to normal update. The toast then tells the user the update is being
                    // repacked.
                    item.setState(AppState.PACKING);
                    AppManager.getInstance(DownloadDialogActivity.this).deleteFromAppItemDao(item);
                    AppManager.getInstance(getApplicationContext()).switchSmartUpdate2NormalUpdate(item); 
                    Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                            getResources().getString(R.string.packing_update_tip,
                                    item.getAppName(getApplicationContext())), true);
                    StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                            "012777");
                }
            }
        };
        String strDownloadFull = getString(R.string.packfail_tip_download_full,
                item.getAppName(this));
        // The positive button label includes the item's APK size through the download_size_all
        // format.
        String strDownloadAll = getString(R.string.download_size_all, item.getApkSize());
        Builder dialogBuilder = createDialogBuilder(this);
        // A negative button with a null listener only dismisses, and the dismiss listener then
        // finishes the activity.
        dialogBuilder.setNegativeButton(getString(R.string.cancel_confirm), null);
        dialogBuilder.setTitle(R.string.update_fail_title);
        dialogBuilder.setPositiveButton(strDownloadAll, okListener);
        dialogBuilder.setMessage(Html.fromHtml(strDownloadFull));
        dialogBuilder.setPositiveButtonStyle(2);
        return dialogBuilder.build();
    }

    /**
     * Case 10. This follows the same pattern as case 8, but the positive action deletes the record
     * and restarts the download through DownloadUtil.updateDownload instead of changing the item's
     * state.
     */
    private CommonDialog createDownloadFailDialog(final AppItem item) {
        if (item == null) {
            return null;
        }
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (item != null) {
                    AppManager.getInstance(DownloadDialogActivity.this).deleteFromAppItemDao(item);
                    DownloadUtil.updateDownload(DownloadDialogActivity.this, item, null, "");
                    Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                            getResources().getString(R.string.analysis_update_tip,
                                    item.getAppName(getApplicationContext())), true);
                    StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                            "012778");
                }
            }
        };
        String strDownloadFull = getString(R.string.analysis_fail_redownload_tip,
                item.getAppName(this));
        String strDownloadAll = getString(R.string.download_size_all, item.getApkSize());
        Builder dialogBuilder = createDialogBuilder(this);
        dialogBuilder.setNegativeButton(getString(R.string.cancel_confirm), null);
        dialogBuilder.setTitle(R.string.download_fail_title);
        dialogBuilder.setPositiveButton(strDownloadAll, okListener);
        dialogBuilder.setMessage(Html.fromHtml(strDownloadFull));
        dialogBuilder.setPositiveButtonStyle(2);
        return dialogBuilder.build();
    }

    /**
     * Case 9. This has three buttons: neutral re-downloads through AppManager, negative only
     * dismisses, and positive sends an error report with the app name, version name and download
     * URI.
     */
    public CommonDialog createFileDamageDialog(final AppItem item) {
        if (item == null) {
            return null;
        }
        DialogInterface.OnClickListener errorReportListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                        "012779");
                // Called with a null callback, so the feedback toast is shown without waiting for
                // a response.
                new ErrorReportRequest(DownloadDialogActivity.this, 
                        item.getAppName(getApplicationContext()),
                        item.mVersionName, item.mDownloadUri).request(null);
                Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                        getString(R.string.feedback_tip), true);
            }
        };
        try {
            // Building the view and the dialog happens inside a try block. Any exception, for
            // example from a layout missing an expected view, is caught, and the method returns
            // null.
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View contentView = inflater.inflate(R.layout.download_fail_lead, null);
            String maincontent = getString(R.string.file_damage, item.getAppName(this));
            TextView mMainContentView = (TextView) contentView.findViewById(R.id.maincontent);
            mMainContentView.setText(Html.fromHtml(maincontent));
            TextView tips = (TextView) contentView.findViewById(R.id.content2);
            // The second tip line is replaced only when the download_fail_tip setting is
            // non-empty, and it is prefixed so that it reads as item 2. Otherwise the layout's own
            // text is left in place.
            String tipText = AppSettingsStore.getInstance(getApplicationContext()).getStringValue("download_fail_tip");
            if (!TextUtils.isEmpty(tipText)) {
                tips.setText("2\u3001" + tipText);
            }
            Builder dialogBuilder = createDialogBuilder(this);
            dialogBuilder.setNeutralButton(R.string.redownload_btn,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.getInstance(getApplicationContext()).redownload(item);
                        }
                    });
            dialogBuilder.setNeutralButtonStyle(2);
            dialogBuilder.setCustomView(contentView);
            dialogBuilder.setNegativeButton(getString(R.string.cancel_confirm), null);
            dialogBuilder.setTitle(R.string.file_damage_title);
            dialogBuilder.setPositiveButton(getString(R.string.report_resources),
                    errorReportListener);
            dialogBuilder.setPositiveButtonStyle(2);
            return dialogBuilder.build();
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Case 11. This shows a fixed message for an install file that was not found. The OK button
     * deletes the app's record, passing the same flags that the dismiss listener uses.
     */
    public CommonDialog createNoFileDialog(String appkey) {
        if (TextUtils.isEmpty(appkey)) {
            return null;
        }
        // The item may be null when the key is not in AppManager's map. It is passed to
        // deleteFromAppItemDao unchanged.
        final AppItem item = getAppItemByKey(appkey);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getInstance(DownloadDialogActivity.this).deleteFromAppItemDao(item, true, false, true);          
                StatisticProcessor.addOnlyKeyUEStatisticCache(DownloadDialogActivity.this,
                        "013757");
            }
        };          
        Builder dialogBuilder = createDialogBuilder(this);
        dialogBuilder.setTitle(R.string.install_no_file_found);
        dialogBuilder.setPositiveButton(getString(R.string.ok), okListener);
        dialogBuilder.setMessage(R.string.install_no_file_found_clear_db);
        return dialogBuilder.build();
    }
    
    /**
     * 创建安装未知来源应用的提示对话框
     * @return 提示对话框
     */
    public CommonDialog createUnknownSourceDialog() {
        // Chooses one of two screenshot and text pairs, depending on the device check in
        // CommonConstants.
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.unknown_source_dialog_layout, null);
        ImageView screenshot = (ImageView) contentView.findViewById(R.id.unknown_source_dialog_img);
        TextView contentText = (TextView) contentView.findViewById(R.id.unknown_source_dialog_text);
        if (CommonConstants.isXiaoMi()) {
            screenshot.setImageResource(R.drawable.unknown_source_xiaomi_screenshot);
            contentText.setText(Html.fromHtml(getString(R.string.unknown_source_dialog_xiaomi_text)));
        } else {
            screenshot.setImageResource(R.drawable.unknown_source_vivo_screenshot);
            contentText.setText(Html.fromHtml(getString(R.string.unknown_source_dialog_vivo_text)));
        }
        return new CommonDialog.Builder(this)
                .setCustomView(contentView)
                .setTitle(R.string.dialog_title)
                .setPositiveButton(R.string.dialog_goto_setting, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system security settings, where unknown-source installs are
                        // allowed. The APK is not installed on this path.
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                        StatisticProcessor.addOnlyKeyUEStatisticCache(DownloadDialogActivity.this, "0117502");
                    }
                })
                .setPositiveButtonStyle(2)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the negative button and a cancel install the APK from the APK_FILE
                        // extra, passing true as the last installInternal argument. This requires
                        // the APP_INFO_OBJECT extra, since toAppItem is called on it.
                        AppItem item = appInfo.toAppItem();
                        AppCoreUtils.installInternal(DownloadDialogActivity.this, item, apkFile, true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppItem item = appInfo.toAppItem();
                        AppCoreUtils.installInternal(DownloadDialogActivity.this, item, apkFile, true);
                    }
                })
                .setPositiveButtonStyle(2).build();
    }

    /**
     * Single place where the factories create their builder. The res-error, wifi, rooting and
     * unknown-source dialogs construct CommonDialog.Builder directly instead.
     */
    public CommonDialog.Builder createDialogBuilder(Context context) {
        return new CommonDialog.Builder(context);
    }

    /**
     * Case 13. This has the same layout and report button as the file-damage dialog, but with
     * fixed read-only-card texts and no re-download button.
     */
    public CommonDialog createCardReadOnlyDialog(final AppItem item) {
        if (item == null) {
            return null;
        }
        DialogInterface.OnClickListener errorReportListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticProcessor.addOnlyKeyUEStatisticCache(getApplicationContext(),
                        "012779");
                new ErrorReportRequest(DownloadDialogActivity.this, 
                        item.getAppName(getApplicationContext()),
                        item.mVersionName, item.mDownloadUri).request(null);
                Utility.ThemeAttrHelper.showToast(getApplicationContext(),
                        R.string.feedback_tip, true);
            }
        };
        // Any exception while building the view or the dialog is swallowed, and the method returns
        // null, which makes onCreate finish the activity.
        try {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View contentView = inflater.inflate(R.layout.download_fail_lead, null);
            String maincontent = getString(R.string.card_only_read, item.getAppName(this));
            TextView mMainContentView = (TextView) contentView.findViewById(R.id.maincontent);
            mMainContentView.setText(Html.fromHtml(maincontent));
            TextView tips1 = (TextView) contentView.findViewById(R.id.content1);
            tips1.setText(R.string.card_only_read_content1);
            TextView tips2 = (TextView) contentView.findViewById(R.id.content2);
            tips2.setText(R.string.card_only_read_content2);
            Builder dialogBuilder = createDialogBuilder(this);
            dialogBuilder.setCustomView(contentView);
            dialogBuilder.setNegativeButton(getString(R.string.cancel_confirm), null);
            dialogBuilder.setTitle(R.string.card_only_read_title);
            dialogBuilder.setPositiveButton(getString(R.string.report_resources),
                    errorReportListener);
            dialogBuilder.setPositiveButtonStyle(2);
            return dialogBuilder.build();
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only brackets the superclass call with trace entry and exit. The focus state is not used
        // here.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
