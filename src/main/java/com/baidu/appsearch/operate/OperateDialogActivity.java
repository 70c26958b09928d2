/*
 * Shows a promotional popup whose content comes from the OperatePopupManager singleton, read once
 * in onCreate. onCreate picks one of three layouts: a web page when the intent carries "load_url",
 * a plain CommonDialog when there is no icon URL, and otherwise an icon card with text, hint and
 * an action button. performAction turns contentType and actionType into an app action (open,
 * download, redownload, update, install, or go to the download manager) or into a route through
 * routInfo. PopupManager marks the operate popup as displaying in onCreate, and onDestroy releases
 * that mark, the manager's showing flag and the CommonGloabalVar initialized flag.
 * conflictDialogShown keeps the usual finish paths from closing the activity while the signature
 * conflict dialog waits for an answer.
 */
package com.baidu.appsearch.operate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.WebViewActivity;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.ui.SmartDownloadToast;
import com.baidu.appsearch.util.CommonGloabalVar;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.webview.AppSearchWebView;
import com.baidu.appsearch.webview.JSInterface;
import com.baidu.appsearch.webview.WebViewWrapper;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class OperateDialogActivity extends WebViewActivity {

    /**
     * Root of the icon-card content; it is hidden in the no-icon mode, where the CommonDialog is
     * the only visible UI.
     */
    private View contentView;

    /**
     * Tap target of the icon card; in web mode only its padding is cleared.
     */
    private View bodyActionArea;

    private ImageView closeButton;

    /**
     * Looked up and hidden only in web mode.
     */
    private View tempView;

    private ImageView iconView;

    private TextView textView;

    private TextView hintView;

    private View actionButton;

    private ImageLoader2 imageLoader;

    private String title;

    private String iconUrl;

    private String hint;

    private String text;

    private String buttonText;

    /**
     * Comes from getDownloadSwitch; the value 1 selects the app actions in performAction and the
     * detail page on a body tap, and any other value uses routInfo instead.
     */
    private int contentType;

    /**
     * Comes from getButtonState; performAction handles 0 to 5 and does nothing for any other
     * value.
     */
    private int actionType;

    /**
     * installedApp, downloadApp and cardData may each be null; every performAction case checks the
     * one it needs and returns early when it is missing.
     */
    private InstalledAppInfo installedApp;

    private DownloadAppInfo downloadApp;

    private AppItemInfo cardData;

    private OperatePopupManager operateData;

    private RoutInfo routInfo;

    private TextView actionTextView;

    private CommonDialog dialog;

    private WebViewWrapper webViewWrapper;

    /**
     * Starts empty and is replaced by the intent extra; a non-empty value selects web mode. The
     * extra may be null, which TextUtils.isEmpty treats the same as empty.
     */
    private String loadUrl = "";

    /**
     * Set just before the signature conflict dialog is shown and never reset here, so once set,
     * the action button and the no-icon dialog's dismissal no longer finish the activity.
     */
    private boolean conflictDialogShown;

    public OperateDialogActivity() {
        routInfo = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call; all three modes share this one
        // layout.
        setContentView(AppResources.Layout2.operate_have_icon);

        // webView is inherited from WebViewActivity; it is wired up in every mode, even though
        // only web mode shows it.
        webView = (AppSearchWebView) findViewById(AppResources.Id.webview);
        webView.setActivity(this);
        webView.setWebViewCallBack(this);
        // Exposes JSInterface to page scripts under the name "shareinterface".
        webView.addJavascriptInterface(new JSInterface(webView), "shareinterface");
        loadUrlFromIntent(getIntent());
        contentView = findViewById(AppResources.Id.operate_content_view);
        // Every display field is copied from the singleton before the mode is chosen, so later
        // changes to the manager do not reach this screen.
        operateData = OperatePopupManager.getInstance(getApplicationContext());
        title = operateData.getTitle();
        iconUrl = operateData.getIconUrl();
        // The extras check keeps a missing bundle from being read; with no "load_url" key, loadUrl
        // becomes null.
        if (getIntent() != null && getIntent().getExtras() != null) {

            loadUrl = getIntent().getStringExtra("load_url");

        }
        hint = operateData.getIconHint();
        text = operateData.getTextDis();
        buttonText = operateData.getButtonText();
        contentType = operateData.getDownloadSwitch();
        actionType = operateData.getButtonState();
        installedApp = operateData.getInstalledApp();
        downloadApp = operateData.getDownloadApp();
        cardData = operateData.getOperateAppData();
        routInfo = operateData.getJumpInfo();
        // 标记运营弹窗正在显示
        PopupManager.getInstance().requestPopup(
                PopupManager.PopupType.POPUP_TYPE_OPERATE,
                PopupManager.PopupState.POPUP_STATE_NOWDISPLAYING);
        // The URL is tested first, so web mode wins even when an icon URL is also set.
        if (!TextUtils.isEmpty(loadUrl)) {
            onExtraHook();
            switchToWebLayout();

        } else if (TextUtils.isEmpty(iconUrl)) {
            // 无头图的弹窗
            contentView.setVisibility(View.GONE);
            // The dialog is built on the application context with this activity passed in, and
            // finishing the activity is tied to its dismissal, so every way of closing it ends the
            // activity, unless the signature conflict dialog is waiting for an answer.
            dialog = new CommonDialog.Builder(ApplicationModule.getAppContext(), this)
                    .setTitle(title).setMessage(text).build();
            // Outside taps cannot close the dialog, so it closes only through its buttons or the
            // back key.
            dialog.setCanceledOnTouchOutside(false);
            // The OK button only runs the action; finishing is left to the dismiss listener below.
            dialog.setOkButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performAction();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!conflictDialogShown) {
                        finish();
                    }
                }
            });
            // On back, logs 019209 (with the docid when cardData exists) and cancels the dialog;
            // returning false leaves the key to the default handling as well.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (OperateDialogActivity.this.dialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {

                        // 统计弹窗监测
                        if (cardData == null) {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addOnlyKeyUEStatisticRealtime("019209");
                        } else {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addValueListUEStatisticRealtime("019209",
                                            cardData.getAppInfo().getDocid());

                        }
                        OperateDialogActivity.this.dialog.cancel();
                    }
                    return false;
                }
            });
            // Each of the three modes sets this flag once its UI is built, and onDestroy clears
            // it.
            CommonGloabalVar.setInitialized(true);
            dialog.show();
        } else {
            closeButton = (ImageView) findViewById(AppResources.Id.operate_close);
            iconView = (ImageView) findViewById(AppResources.Id.operate_icon);
            textView = (TextView) findViewById(AppResources.Id.operate_text);
            hintView = (TextView) findViewById(AppResources.Id.operate_hint);

            bodyActionArea = findViewById(AppResources.Id.bodyactionarea);
            actionButton = findViewById(AppResources.Id.operate_action_btn);
            actionTextView = (TextView) findViewById(AppResources.Id.action_text);
            // Finishing is skipped when performAction opened the conflict dialog, because that
            // dialog's buttons finish the activity themselves.
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    performAction();
                    if (!conflictDialogShown) {
                        finish();
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // finish only schedules the activity's end, so the statistic below is still
                    // recorded.
                    finish();
                    // 统计弹窗监测

                    if (cardData == null) {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticRealtime("019208");
                    } else {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addValueListUEStatisticRealtime("019208",
                                        cardData.getAppInfo().getDocid());

                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // Must be assigned before refreshViews, which calls load on it.
            imageLoader = ImageLoader2.getInstance();

            bodyActionArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);

                    // When contentType is 1, the detail page is launched only when cardData
                    // exists, and the null check below decides which statistic to log.
                    if (contentType == 1) {
                        // With contentType 1 but no cardData, nothing opens; the tap still logs
                        // and closes the popup.
                        if (cardData != null) {
                            AppDetailLauncher.launchFromApp(getApplicationContext(),
                                    cardData.getAppInfo());
                        }
                        // 统计点击弹窗
                        if (cardData != null) {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addValueListUEStatisticRealtime("019210",
                                            cardData.getAppInfo().getDocid());
                        } else {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addOnlyKeyUEStatisticRealtime("019210");
                        }
                    } else {
                        // 跳转
                        if (routInfo != null) {
                            // 统计点击弹窗
                            CoreInterface.getFactory().getPageRouter()
                                    .routTo(OperateDialogActivity.this, routInfo);
                            // 019211 is logged with the route title only when a route exists.
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addValueListUEStatisticRealtime("019211", routInfo.getTitle());
                        }

                    }

                    // The popup closes after every body tap, even when nothing was launched.
                    finish();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            refreshViews();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Turns the card layout into a web frame: the native widgets are hidden and the wrapper is
     * shown. hintView and actionTextView are not looked up here, and refreshViews is not called in
     * this mode.
     */
    private void switchToWebLayout() {
        bodyActionArea = findViewById(AppResources.Id.bodyactionarea);
        closeButton = (ImageView) findViewById(AppResources.Id.operate_close);
        tempView = findViewById(AppResources.Id.operate_temp);
        iconView = (ImageView) findViewById(AppResources.Id.operate_icon);
        textView = (TextView) findViewById(AppResources.Id.operate_text);
        actionButton = findViewById(AppResources.Id.operate_action_btn);
        webViewWrapper = (WebViewWrapper) findViewById(AppResources.Id.webview_wrapper);
        // Clearing the padding lets the web wrapper fill the body area.
        bodyActionArea.setPadding(0, 0, 0, 0);
        tempView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        webViewWrapper.setVisibility(View.VISIBLE);

        // 统计弹窗曝光
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticRealtime(
                "019212", loadUrl);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                finish();
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticRealtime("019213", loadUrl);

                XrayTraceInstrument.exitViewOnClick();
            }
        });
        CommonGloabalVar.setInitialized(true);

    }

    /**
     * Reports dialog mode unconditionally for this screen.
     */
    public boolean isDialogMode() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In web mode with no page history, the activity is finished; super.onBackPressed is then
        // called in every case.
        if (!TextUtils.isEmpty(loadUrl) && !webView.canGoBack()) {
            finish();
        }
        super.onBackPressed();
    }

    public void onInitExtraViews() {

    }

    /**
     * Fills the icon card. Text and hint are shown only when non-empty; for example, an empty hint
     * leaves hintView GONE. An empty iconUrl hides the icon, the hint even when one is set, and
     * the whole body area.
     */
    private void refreshViews() {

        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);

        }

        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setText(hint);
            hintView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            bodyActionArea.setVisibility(View.GONE);
        } else {
            imageLoader.load(iconUrl, iconView);
            iconView.setVisibility(View.VISIBLE);
        }

        // The button label is set even when buttonText is empty.
        actionTextView.setText(buttonText);
        CommonGloabalVar.setInitialized(true);
    }

    /**
     * Runs the popup's main action. With contentType 1 it switches on actionType, and each early
     * return skips the download-manager route below it. For example, with actionType 2 and no
     * downloadApp, nothing happens, though the action button still finishes the activity. Any
     * other contentType routes through routInfo and logs 019207 with its title.
     */
    private void performAction() {
        if (contentType == 1) {
            switch (actionType) {
                case 0:
                    if (installedApp == null) {
                        return;
                    }
                    // Case 0 opens the installed app by package name; its statistic goes to the
                    // cache, not the realtime queue.
                    Utility.OpenAppUtil.openApp(getApplicationContext(),
                            installedApp.getPackageName());
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("019218",
                                    installedApp.getPackageName());

                    break;
                case 1:

                    if (cardData == null) {
                        return;
                    }
                    // Case 1 starts a download of the card's app, logs 019202 with its docid, then
                    // opens the download manager.
                    CoreInterface.getFactory().getDownloadManager()
                            .downloadApp(cardData.getAppInfo());
                    // 增加更新的统计
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticRealtime("019202", cardData.getAppInfo().getDocid());
                    RoutInfo routInfos = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                    CoreInterface.getFactory().getPageRouter().routTo(this, routInfos);
                    break;
                case 2:
                    if (downloadApp == null) {
                        return;
                    }
                    // Case 2 restarts the stored download record, then opens the download manager.
                    CoreInterface.getFactory().getDownloadManager()
                            .redownload(downloadApp.getAppInfo());
                    RoutInfo routInfo2 = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                    CoreInterface.getFactory().getPageRouter().routTo(this, routInfo2);

                    break;
                // For an installed app this passes the download record found by its key to
                // handleDownloadedApp, returning early when there is no record. The route to
                // page 37 runs in both branches, even after handleDownloadedApp has already called
                // finish().
                case 3:
                    if (installedApp != null) {
                        DownloadAppInfo record = CoreInterface.getFactory().getDownloadManager()
                                .getDownloadAppInfoByKey(installedApp.getKey());
                        if (record == null) {
                            return;
                        }
                        handleDownloadedApp(record);

                    } else {
                        if (cardData == null) {
                            return;
                        }
                        CoreInterface.getFactory().getDownloadManager()
                                .downloadApp(cardData.getAppInfo());
                    }
                    RoutInfo routInfo3 = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                    CoreInterface.getFactory().getPageRouter().routTo(this, routInfo3);
                    break;
                case 4:
                    // Case 4 installs only when the record has a file path; installApk gets the
                    // app's key, not the path.
                    if (downloadApp == null || TextUtils.isEmpty(downloadApp.getFilePath())) {
                        return;
                    }
                    CoreInterface.getFactory().getAppManager()
                            .installApk(downloadApp.getAppInfo().getKey());
                    break;
                case 5:
                    // Case 5 only opens the download manager.
                    RoutInfo routInfosss = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                    CoreInterface.getFactory().getPageRouter().routTo(this, routInfosss);
                    break;
                default:
                    break;
            }
        } else {
            if (routInfo != null) {
                CoreInterface.getFactory().getPageRouter().routTo(this, routInfo);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticRealtime("019207", routInfo.getTitle());
            }

        }

    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Undoes the popup claims made in onCreate before the superclass tears down.
        operateData.setPopupShowing(false);
        CommonGloabalVar.setInitialized(false);
        PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE);
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    private void handleDownloadedApp(final DownloadAppInfo downloadAppInfo) {
        // Takes the update path when either signature md5 is empty or the two are equal. For
        // example, a record with an empty md5 goes straight to the update, and only two different
        // non-empty values lead to the conflict dialog.
        if (TextUtils.isEmpty(downloadAppInfo.getAppInfo().getSignmd5()) || TextUtils.isEmpty(
                cardData.getAppInfo().getSignmd5()) || TextUtils.equals(
                cardData.getAppInfo().getSignmd5(), downloadAppInfo.getAppInfo()
                        .getSignmd5())) {
            // Starts the update from the server app info, then looks the app up by key among
            // installed apps to check for a patch.
            CoreInterface
                    .getFactory()
                    .getAppManager()
                    .updateFromSrvAppInfo(
                            downloadAppInfo.getAppInfo());
            InstalledAppInfo info = CoreInterface.getFactory().getAppManager()
                    .getInstalledPnamesList().get(downloadAppInfo.getAppInfo().getKey());
            // The smart-download toast is shown only when the update has a patch larger than zero
            // bytes.
            if (info != null && info.getUpdateInfo() != null
                    && info.getUpdateInfo().getPatchSize() > 0) {
                SmartDownloadToast.create(OperateDialogActivity.this).showFor(
                        info.getUpdateInfo());
            }
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticRealtime("019205",
                            cardData.getAppInfo().getDocid());
            finish();
        } else {
            // A single listener serves both buttons and tells them apart by which. Positive
            // repeats the update steps and logs 019203; negative logs 019204. Each of them
            // dismisses the dialog and finishes the activity.
            DialogInterface.OnClickListener conflictdialogListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                //下载
                                CoreInterface
                                        .getFactory()
                                        .getAppManager()
                                        .updateFromSrvAppInfo(
                                                downloadAppInfo.getAppInfo());
                                InstalledAppInfo info = CoreInterface.getFactory()
                                        .getAppManager()
                                        .getInstalledPnamesList().get(downloadAppInfo
                                                        .getAppInfo()
                                                        .getKey()
                                        );

                                if (info != null && info.getUpdateInfo() != null
                                        && info.getUpdateInfo().getPatchSize() > 0) {
                                    SmartDownloadToast.create(OperateDialogActivity.this).showFor(
                                            info.getUpdateInfo());
                                }
                                dialog.dismiss();
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticRealtime("019203",
                                                cardData.getAppInfo().getDocid());
                                finish();
                            }
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                                CoreInterface.getFactory().getUEStatisticProcesser()
                                        .addValueListUEStatisticRealtime("019204",
                                                cardData.getAppInfo().getDocid());
                                finish();
                            }
                        }
                    };
            // Set before the dialog is built, so the caller's conflictDialogShown check, run right
            // after performAction returns, already sees it.
            conflictDialogShown = true;
            // Built the same way as the no-icon dialog, on the application context with this
            // activity passed in.
            new CommonDialog.Builder(ApplicationModule.getAppContext(), this)
                    .setNegativeButton(AppResources.String.cancel_confirm,
                            conflictdialogListener)
                    .setTitle(AppResources.String.appsupdatable_tips)
                    .setPositiveButton(AppResources.String.resume,
                            conflictdialogListener)
                    .setMessage(
                            AppResources.String.install_update_signmd5_conflict_dialog_content_download)
                    .build().show();
        }
    }

}
