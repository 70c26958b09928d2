/*
 * Shows one app's download, taken from the launching intent, and carries it through progress, a
 * check animation and a final install or launch button. bindAppInfo fills the header and picks
 * either the installed view or the speed message. It then registers the activity with the download
 * and app managers. Their callbacks drive the screen from there, and onDestroy unregisters them. A
 * finished download runs a four-row scan animation and then a result panel from the scaning_end
 * stub; the error and installed views share that panel through scanEndView. onResume, onPause and
 * the resumed flag pass false to setCanAutoInstall for the app's package while the page is in
 * front, and true once it is left.
 */
package com.baidu.appsearch.hidownload;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.appcontent.model.AppContentInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.AppState;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.app.IAppStateChangedListener;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.ui.ColorfulProgressBar;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.lib.ui.CommonRotateProgress;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.plugin.AbsPluginBaseActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.Random;

/**
 * Implements both listener interfaces itself, so bindAppInfo can register this instance and
 * onDestroy can remove the same instance.
 */
@Instrumented
public class HighDownloadActivity extends AbsPluginBaseActivity implements IAppStateChangedListener,
        OnDownloadStateChangeListener {

    private TextView titleText;
    private ColorfulProgressBar progressBar;
    private CommonRotateProgress controlButton;
    private View yunyingTag;
    private ImageView largeIcon;
    private ImageView smallIcon;
    private TextView pageButton;

    private ImageView appIcon;
    private TextView speedText;
    private TextView sizePerText;
    private TextView appNameText;
    private TextView gotoButton;
    /**
     * App this page is about, read from the intent extra "suiji". onCreate finishes when it is
     * missing, and later methods rely on it being set.
     */
    private SrvAppInfo appInfo;
    /**
     * Key of appInfo, cached by bindAppInfo. It is used for download lookups and compared against
     * the package name in the state callbacks.
     */
    private String appKey;
    /**
     * Manager instance that supplies the header message, header icon, route and scan result texts.
     */
    private HighSpeedDownloadManager adInfo;
    /**
     * Panel inflated from the scaning_end stub on first need and reused by showScanResult,
     * showDownloadError and showInstalledState, because a ViewStub can be inflated only once.
     */
    private View scanEndView;
    private boolean isInstalled;
    /**
     * Count of cover animation repeats. Steps 1 to 4 tick off scan rows and step 5 ends the scan;
     * it is kept on the activity, not inside the listener.
     */
    private int animationStep = 0;
    /**
     * True from onResume until onPause, cleared early when the header tag routes away during a
     * download. The download callbacks check it before passing false to setCanAutoInstall again.
     */
    private boolean resumed;
    private TextView speedAccText;
    /**
     * Share of the measured speed shown as the added part, from 30 to 50. It stays at its current
     * value unless showHighSpeedMsg draws a new one, which happens only for apps not yet
     * installed.
     */
    private int speedPercent = 30;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The early return below also calls exitActivityLifecycleMethod, so the enter call here is
        // matched by an exit on both return paths.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.highdownloadlayout);
        titleText = (TextView) findViewById(AppResources.Id.title);
        progressBar = (ColorfulProgressBar) findViewById(AppResources.Id.progressbar);
        controlButton = (CommonRotateProgress) findViewById(AppResources.Id.btn_control);
        yunyingTag = findViewById(AppResources.Id.yunyingtag);
        largeIcon = (ImageView) findViewById(AppResources.Id.yunyingicon_large);
        smallIcon = (ImageView) findViewById(AppResources.Id.yunyingicon_samll);
        pageButton = (TextView) findViewById(AppResources.Id.page_btn);
        appIcon = (ImageView) findViewById(AppResources.Id.icon);
        speedText = (TextView) findViewById(AppResources.Id.sppeed);
        speedAccText = (TextView) findViewById(AppResources.Id.sppeedacc);
        sizePerText = (TextView) findViewById(AppResources.Id.sizeper);
        appNameText = (TextView) findViewById(AppResources.Id.appname);
        gotoButton = (TextView) findViewById(AppResources.Id.gotoas);
        adInfo = HighSpeedDownloadManager.getInstance(getApplicationContext());
        // Without the app extra there is nothing to show, so the activity closes before
        // bindAppInfo registers any listener.
        appInfo = (SrvAppInfo) getIntent().getSerializableExtra("suiji");
        if (appInfo == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        ImageLoader2.getInstance().load(appInfo.getIconUrl(), appIcon);
        // Logs a statistic, routes to the recommend tab of the home page and closes this page.
        gotoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("0190116");
                openRecommendPage();
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The header tag either closes the page when no route is configured, or follows the
        // manager's route while this page stays open.
        findViewById(AppResources.Id.yunyingtag).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (adInfo.getRoutInfo() == null) {
                    finish();
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                } else {
                    DownloadInfo download = CoreInterface.getFactory().getDownloadManager()
                            .getDownloadAppInfoByKey(appInfo.getKey());
                    // The page is being left while the download still runs. Clearing resumed stops
                    // later callbacks from passing false to setCanAutoInstall, and true is passed
                    // now, as onPause would also do.
                    if (download != null && download.getState() == DownloadInfo.DownloadState.DOWNLOADING) {
                        resumed = false;
                        CoreInterface.getFactory().getAppManager().setCanAutoInstall(appInfo.getPackageName(), true);
                    }
                    CoreInterface.getFactory().getPageRouter()
                            .routTo(getApplicationContext(), adInfo.getRoutInfo());
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("0190117");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        bindAppInfo();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Builds a home page route with page_key set to "recommend". The goto button and the back key
     * both call this right before finishing.
     */
    private void openRecommendPage() {
        RoutInfo routInfo = new RoutInfo(PageId.HOME_PAGE);
        Bundle arg = new Bundle();
        arg.putString("page_key", "recommend");
        routInfo.setBundle(arg);
        CoreInterface.getFactory().getPageRouter().routTo(this, routInfo);
    }

    /**
     * Reads is_installed from the current intent, fills the header and chooses the installed view
     * or the speed message, then registers for download and app state callbacks. It runs from both
     * onCreate and onNewIntent, so it reads getIntent each time rather than a cached value.
     */
    private void bindAppInfo() {
        isInstalled = getIntent().getBooleanExtra("is_installed", false);
        yunyingTag.setVisibility(View.VISIBLE);
        // The statistic is recorded before the null check, so even a call without an app is
        // logged. Its two values are the installed flag and whether appInfo is null, each turned
        // into "true" or "false".
        CoreInterface.getFactory()
                .getUEStatisticProcesser()
                .addValueListUEStatisticCache("0190107",
                        isInstalled + "", (appInfo == null) + "");
        if (appInfo == null) {
            return;
        }
        appKey = appInfo.getKey();
        InstallStatistics.reportEvent(getApplicationContext(), "0190223", appKey);
        appNameText.setText(appInfo.getSname());
        // Three header layouts. An icon with no message fills largeIcon and hides pageButton once
        // loaded. A message, with or without an icon, keeps pageButton and adds smallIcon only if
        // an icon loads. Neither one hides the whole tag. The icons become visible only in
        // onLoadCompleted, so a failed load leaves them as the layout set them.
        if (TextUtils.isEmpty(adInfo.getMsg()) && !TextUtils.isEmpty(adInfo.getIconUrl())) {
            ImageLoader2.getInstance().load(adInfo.getIconUrl(), largeIcon, new NoopLoadCallback() {
                @Override
                public void onLoadCompleted(String url, Drawable drawable) {
                    pageButton.setVisibility(View.GONE);
                    largeIcon.setVisibility(View.VISIBLE);
                }
            });
        } else if (!TextUtils.isEmpty(adInfo.getMsg())) {
            if (!TextUtils.isEmpty(adInfo.getIconUrl())) {
                ImageLoader2.getInstance().load(adInfo.getIconUrl(), smallIcon, new NoopLoadCallback() {
                    @Override
                    public void onLoadCompleted(String url, Drawable drawable) {
                        smallIcon.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            yunyingTag.setVisibility(View.GONE);
        }

        // An installed app goes straight to the launch view and skips the speed message, so
        // speedPercent is not redrawn in that case.
        if (isInstalled) {
            showInstalledState();
        } else {
            showHighSpeedMsg();
        }
        // Both registrations are undone in onDestroy; until then every download and app state
        // event reaches this activity, not only those for appKey.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
        CoreInterface.getFactory().getAppManager().registerStateChangedListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that the getIntent calls here and in bindAppInfo read the new
        // extras instead of those that first started the activity.
        setIntent(intent);
        appInfo = (SrvAppInfo) getIntent().getSerializableExtra("suiji");
        ImageLoader2.getInstance().load(appInfo.getIconUrl(), appIcon);
        bindAppInfo();
    }

    private void showHighSpeedMsg() {
        // nextInt(50) gives 0 to 49, % 21 folds that to 0 to 20, and +30 gives 30 to 50. For
        // example, 45 % 21 = 3, so speedPercent is 33. Values 30 to 37 come from three inputs each
        // and 38 to 50 from two, so lower values are somewhat more likely.
        speedPercent = new Random().nextInt(50) % 21 + 30;
        // The message is first parsed as HTML. If Html.fromHtml throws, the same formatted string
        // is shown as plain text instead.
        try{
            titleText.setText(Html.fromHtml(getString(
                    AppResources.String.highspeed_msg, speedPercent + "%")));
        } catch(Throwable e){
            titleText.setText(getString(
                    AppResources.String.highspeed_msg, speedPercent + "%"));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        // Marks the page as in front and passes false for this app's package. onPause undoes both.
        resumed = true;
        CoreInterface.getFactory().getAppManager().setCanAutoInstall(appInfo.getPackageName(), false);
        super.onResume();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        // Leaving the foreground passes true again, so the false set in onResume or the download
        // callbacks holds only while the page is visible.
        resumed = false;
        CoreInterface.getFactory().getAppManager().setCanAutoInstall(appInfo.getPackageName(), true);
        super.onPause();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onBackPressed() {
        // super is not called here; back instead passes true to setCanAutoInstall, opens the
        // recommend page and finishes. The null check lets this path run even when appInfo was
        // never set.
        if(appInfo != null){
            CoreInterface.getFactory().getAppManager().setCanAutoInstall(appInfo.getPackageName(), true);
        }
        openRecommendPage();
        finish();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Removes the two listeners that bindAppInfo registered.
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
        CoreInterface.getFactory().getAppManager().unregisterStateChangedListener(this);
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDownloadStateChanged(String packageName, long id, DownloadInfo.DownloadState state) {
        // The record is looked up by this page's key, whatever package the event names. Once no
        // download record exists for appKey, any state event closes the page.
        DownloadAppInfo info = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoByKey(appKey);
        if (info == null) {
            finish();
            return;
        }
        // Only events whose package name equals appKey copy the new state into the record and
        // refresh the control button.
        if (TextUtils.equals(appKey, packageName)) {
            info.setState(state);
            // Passes false again while the page is in front, as onResume did.
            if (resumed) {
                CoreInterface.getFactory().getAppManager().setCanAutoInstall(appInfo.getPackageName(), false);
            }
            updateButtonByState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgressChanged(long downloadId, int percent, long speed) {
        // Progress events carry only a download id, so the record is fetched by id and then
        // matched against this page's app.
        boolean isSameApp = false;
        DownloadAppInfo info = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoById(downloadId);
        if (info == null) {
            return;
        }
        IAppManager manager = CoreInterface.getFactory().getAppManager();
        // A download counts as this app when its key equals appInfo's key. It also counts when an
        // installed app with the download's package name has the download's key.
        if (TextUtils.equals(appInfo.getKey(), info.getAppInfo().getKey())) {
            isSameApp = true;
        } else {
            InstalledAppInfo installed = manager.getInstalledAppByPackageName(info.getAppInfo()
                    .getPackageName());
            if (installed != null
                    && TextUtils.equals(installed.getKey(), info.getAppInfo().getKey())) {
                isSameApp = true;
            }
        }
        if (isSameApp) {
        	if (resumed) {
        		manager.setCanAutoInstall(appInfo.getPackageName(), false);
        	}
        	// For any state other than DOWNLOADING or DOWNLOAD_FINISH, the bar is forced to 100.
        	// The setProgress call below then sets that same value again.
        	if(info.getState() != DownloadInfo.DownloadState.DOWNLOADING
        	        && info.getState() != DownloadInfo.DownloadState.DOWNLOAD_FINISH){
        		percent = 100;
        		progressBar.setProgress(percent);
        	}
            // speedPercent of the measured speed is shown as the accelerated share
            long acc = (long) (info.getLastSpeed() * speedPercent * 0.01);
            // The cast truncates acc, and nor takes the remainder, so the two parts still add up
            // to the last speed. For example, with 1001 bytes per second and speedPercent 30, acc
            // is 300 (from 300.3) and nor is 701.
            long nor = info.getLastSpeed() - acc;
            progressBar.setProgress(percent);
            progressBar.setProgressGoing(true);
            speedText.setVisibility(View.VISIBLE);
            speedAccText.setVisibility(View.VISIBLE);
            // The prompt colour and both speed texts are set on every progress event because the
            // PAUSED branch of updateButtonByState recolours speedText and hides speedAccText.
            speedText.setTextColor(getResources().getColor(AppResources.Color2.common_prompt));
            speedText.setText(Utility.ImageUrlChecker.formatFileSize(nor, false) + "/S");
            speedAccText.setText("+" + Utility.ImageUrlChecker.formatFileSize(acc, false) + "/S");
            sizePerText.setText(Utility.ImageUrlChecker.formatFileSize(info.getCurrentBytes(), false) + "/"
                    + Utility.ImageUrlChecker.formatFileSize(info.getTotalBytes(), false));
        }
    }

    /**
     * Re-reads the download record by appInfo's key and sets the control button icon and click
     * action for its state. States outside the five cases leave the button as it was.
     */
    private void updateButtonByState() {
        final DownloadInfo info = CoreInterface.getFactory().getDownloadManager()
                .getDownloadAppInfoByKey(appInfo.getKey());
        DownloadInfo.DownloadState state = info.getState();
        switch (state) {
            // DOWNLOADING and WAITINGDOWNLOAD both pause on click; they differ only in icon and
            // statistic key.
            case DOWNLOADING:
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setShow(true);
                controlButton
                        .setImageResource(AppResources.Drawable2.libui_common_myapp_item_action_pause_image);
                controlButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache("0190108");
                        CoreInterface.getFactory().getDownloadManager().pause(info.getDownloadId());
                        XrayTraceInstrument.exitViewOnClick();
                    }

                });
                break;
            case WAITINGDOWNLOAD:
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setShow(true);
                controlButton
                        .setImageResource(AppResources.Drawable2.libui_common_myapp_item_action_waiting_image);
                controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache("0190109");
                        CoreInterface.getFactory().getDownloadManager().pause(info.getDownloadId());
                        XrayTraceInstrument.exitViewOnClick();
                    }

                });
                break;
            // Paused shows the pause text in another colour, hides the added speed and stops the
            // bar's moving effect until a progress event turns it back on.
            case PAUSED:
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setShow(true);
                controlButton
                        .setImageResource(AppResources.Drawable2.libui_common_myapp_item_action_continue_image);
                speedText.setText(AppResources.String.downloading_state_pause);
                speedText.setTextColor(getResources().getColor(AppResources.Color2.first_party));
                speedAccText.setVisibility(View.GONE);
                progressBar.setProgressGoing(false);
                // Resuming shows zero placeholders until the next onProgressChanged call fills in
                // real speeds.
                controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        speedAccText.setVisibility(View.VISIBLE);
                        speedText.setText("0K/S");
                        speedAccText.setText("+0K/S");
                        speedText.setTextColor(getResources().getColor(AppResources.Color2.common_prompt));
                        progressBar.setProgressGoing(false);
                        CoreInterface.getFactory().getDownloadManager().resume(info.getDownloadId(), true);
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache("0190110");
                        XrayTraceInstrument.exitViewOnClick();
                    }

                });
                break;
            // A finished download gets the install icon but no new click action, so the button
            // keeps any listener an earlier state set. The scan then starts.
            case DOWNLOAD_FINISH:
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setShow(true);
                controlButton
                        .setImageResource(AppResources.Drawable2.libui_common_myapp_item_action_install_image);
                showScanning();
                break;
            case DOWNLOAD_ERROR:
                controlButton.setVisibility(View.VISIBLE);
                controlButton.setShow(true);
                controlButton
                        .setImageResource(AppResources.Drawable2.libui_common_myapp_item_action_continue_image);
                // A failed download shows the continue icon, redownloads on click and switches to
                // the error panel.
                controlButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getDownloadManager().redownload(appInfo);
                        XrayTraceInstrument.exitViewOnClick();
                    }

                });
                showDownloadError();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the goto button and replacelayout, then runs the scan animation from the scaning stub.
     * A ViewStub removes itself when inflated, so on a second call findViewById returns null. That
     * exception, like any thrown from startScanAnimation, goes straight to showScanResult.
     */
    private void showScanning() {
        gotoButton.setVisibility(View.GONE);
        findViewById(AppResources.Id.replacelayout).setVisibility(View.GONE);
        ViewStub hiddenStub = (ViewStub) findViewById(AppResources.Id.scaning);
        try {
            startScanAnimation(hiddenStub.inflate());
        } catch (Exception e) {
            showScanResult();
        }
    }

    /**
     * Starts the same item animation on each of the four row icons and a sweeping cover over the
     * app icon. The cover's repeat callbacks then mark the rows done one at a time.
     */
    private void startScanAnimation(final View scaning) throws Exception {

        final ImageView iconCover = (ImageView) findViewById(AppResources.Id.iconcover);
        final TextView aladingMsgText = (TextView) scaning.findViewById(AppResources.Id.aladingmsg);
        final TextView safeMsgText = (TextView) scaning.findViewById(AppResources.Id.safemsg);
        final TextView ggMsgText = (TextView) scaning.findViewById(AppResources.Id.ggmsg);
        final TextView permissionMsgText = (TextView) scaning
                .findViewById(AppResources.Id.permissiongmsg);
        final ImageView aladingScaning = (ImageView) scaning
                .findViewById(AppResources.Id.alading_scaning);
        final ImageView safeScaning = (ImageView) scaning.findViewById(AppResources.Id.safe_scaning);
        final ImageView ggScaning = (ImageView) scaning.findViewById(AppResources.Id.gg_scaning);
        final ImageView permissionScaning = (ImageView) scaning
                .findViewById(AppResources.Id.permission_scaning);
        iconCover.setVisibility(View.VISIBLE);
        // Each animation is loaded and started only when the view has none, and started only when
        // one exists but has not begun. The same pattern repeats for every icon below.
        Animation aladingAnimation = aladingScaning.getAnimation();
        if (aladingAnimation == null) {
            aladingAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    AppResources.AnimRes.clean_scaning_item);
            aladingScaning.setAnimation(aladingAnimation);
            aladingAnimation.start();
        } else if (!aladingAnimation.hasStarted()) {
            aladingAnimation.start();
        }
        Animation ggAnimation = ggScaning.getAnimation();
        if (ggAnimation == null) {
            ggAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    AppResources.AnimRes.clean_scaning_item);
            ggScaning.setAnimation(ggAnimation);
            ggAnimation.start();
        } else if (!ggAnimation.hasStarted()) {
            ggAnimation.start();
        }
        Animation safeAnimation = safeScaning.getAnimation();
        if (safeAnimation == null) {
            safeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    AppResources.AnimRes.clean_scaning_item);
            safeScaning.setAnimation(safeAnimation);
            safeAnimation.start();
        } else if (!safeAnimation.hasStarted()) {
            safeAnimation.start();
        }
        Animation permissionAnimation = permissionScaning.getAnimation();
        if (permissionAnimation == null) {
            permissionAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    AppResources.AnimRes.clean_scaning_item);
            permissionScaning.setAnimation(permissionAnimation);
            permissionAnimation.start();
        } else if (!permissionAnimation.hasStarted()) {
            permissionAnimation.start();
        }
        Animation coverAnimation = iconCover.getAnimation();
        if (coverAnimation == null) {
            // The cover moves horizontally from -0.1 to 0.9 of its own width and back, 500 ms each
            // way, without end. Only the cancel at step 5 stops it.
            coverAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.9f, TranslateAnimation.RELATIVE_TO_SELF,
                    0, TranslateAnimation.RELATIVE_TO_SELF, 0);
            coverAnimation.setInterpolator(new LinearInterpolator());
            coverAnimation.setDuration(500);
            coverAnimation.setRepeatCount(Animation.INFINITE);
            coverAnimation.setRepeatMode(Animation.REVERSE);
            iconCover.setAnimation(coverAnimation);
            coverAnimation.start();
        } else if (!coverAnimation.hasStarted()) {
            coverAnimation.start();
        }
        // Attaching the listener after start works because its first callback is a repeat, 500 ms
        // later.
        coverAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Reached through animation.cancel at step 5, since an endlessly repeating
                // animation does not end by itself. It hides the scan rows and shows the result
                // panel.
                scaning.setVisibility(View.GONE);
                showScanResult();
            }

            // each repeat of the cover sweep marks the next scan item as done
            @SuppressLint("ResourceType")
            @Override
            public void onAnimationRepeat(Animation animation) {
                // At 500 ms per pass, steps 1 to 4 arrive at about 0.5, 1.0, 1.5 and 2.0 seconds,
                // ticking rows in the order alading, safe, gg, permission. Step 5, at about 2.5
                // seconds, cancels and hides the cover.
                animationStep++;
                switch (animationStep) {
                    case 5:
                        animation.cancel();
                        iconCover.clearAnimation();
                        iconCover.setVisibility(View.GONE);
                        break;
                    case 1:
                        aladingScaning.clearAnimation();
                        aladingScaning.setImageResource(AppResources.Drawable2.common_imagecheck_checked_blue);
                        aladingMsgText.setTextColor(getResources().getColor(AppResources.Color2.libui_custom_green));
                        break;
                    case 2:
                        safeScaning.clearAnimation();
                        safeScaning.setImageResource(AppResources.Drawable2.common_imagecheck_checked_blue);
                        safeMsgText.setTextColor(getResources().getColor(AppResources.Color2.libui_custom_green));
                        break;
                    case 3:
                        ggScaning.clearAnimation();
                        ggScaning.setImageResource(AppResources.Drawable2.common_imagecheck_checked_blue);
                        ggMsgText.setTextColor(getResources().getColor(AppResources.Color2.libui_custom_green));
                        break;
                    case 4:
                        permissionScaning.clearAnimation();
                        permissionScaning
                                .setImageResource(AppResources.Drawable2.common_imagecheck_checked_blue);
                        permissionMsgText
                                .setTextColor(getResources().getColor(AppResources.Color2.libui_custom_green));
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

    }

    /**
     * Shows the result panel, wires its button to install the downloaded file, and reveals one to
     * four result rows from the manager's content info.
     */
    private void showScanResult() {
        if (scanEndView == null) {
            ViewStub hiddenStub = (ViewStub) findViewById(AppResources.Id.scaning_end);
            scanEndView = hiddenStub.inflate();
        }
        scanEndView.setVisibility(View.VISIBLE);
        // Replaces any listener that showDownloadError or showInstalledState put on the shared
        // btn_ctr button.
        scanEndView.findViewById(AppResources.Id.btn_ctr).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("0190111");
                DownloadAppInfo dInfoByKey = CoreInterface.getFactory().getDownloadManager()
                        .getDownloadAppInfoByKey(appKey);
                // No download record means there is no file to install, so the lost-file dialog is
                // shown and a statistic is logged.
                if (dInfoByKey == null) {
                    showLostApkDialog();
                    InstallStatistics.reportEvent(getApplicationContext(), "0190263", appKey, appKey);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }

                File file = new File(dInfoByKey.getFilePath());
                // When the record exists but its file does not, the record is removed from the app
                // item store before the same dialog is shown.
                if (!file.exists()) {
                    CoreInterface
                            .getFactory()
                            .getAppManager()
                            .deleteFromAppItemDao(dInfoByKey.getAppInfo(), true, false, false);
                    showLostApkDialog();
                    InstallStatistics.reportEvent(getApplicationContext(), "0190263", appKey, appKey);
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }

                InstalledAppInfo installed = CoreInterface.getFactory().getAppManager()
                        .getInstalledAppByPackageName(appKey);
                // Only the statistic differs between these branches. An installed app with update
                // info whose download's sign md5 differs from the server value logs one key; every
                // other case logs another, and both then install.
                if (installed != null && installed.getUpdateInfo() != null
                        && !TextUtils.equals(dInfoByKey.getAppInfo().getSignmd5(), dInfoByKey.getAppInfo().getServerSignmd5())) {
                    InstallStatistics.reportEvent(getApplicationContext(), "0190262", appKey, appKey);
                }else {
                     InstallStatistics.reportEvent(getApplicationContext(), "0190261", appKey, appKey);
                }
                CoreInterface.getFactory().getAppManager().installApk(dInfoByKey.getAppInfo().getKey());
                XrayTraceInstrument.exitViewOnClick();
            }

        });
        // visibleRows counts how many result rows are shown so far. The divider above a row is
        // shown only once at least two rows are visible. For example, if only rows one and three
        // are present, row three brings visibleRows to 2 and shows two_d. If nothing is present,
        // the result block is hidden.
        AppContentInfo info = adInfo.getAppContentInfo();
        int visibleRows = 0;
        // Each check repeats the info null test, so a missing content info leaves visibleRows at 0.
        if (info != null && !TextUtils.isEmpty(info.resultOne)) {
            ++visibleRows;
            scanEndView.findViewById(AppResources.Id.one).setVisibility(View.VISIBLE);
        }
        if (info != null && !TextUtils.isEmpty(info.resultTwo)) {
            ++visibleRows;
            scanEndView.findViewById(AppResources.Id.two).setVisibility(View.VISIBLE);
            if (visibleRows >= 2) {
                scanEndView.findViewById(AppResources.Id.one_d).setVisibility(View.VISIBLE);
            }
        }
        if (info != null && !TextUtils.isEmpty(info.resultThree)) {
            ++visibleRows;
            scanEndView.findViewById(AppResources.Id.three).setVisibility(View.VISIBLE);
            if (visibleRows >= 2) {
                scanEndView.findViewById(AppResources.Id.two_d).setVisibility(View.VISIBLE);
            }
        }
        if (info != null && !TextUtils.isEmpty(info.resultFour)) {
            ++visibleRows;
            scanEndView.findViewById(AppResources.Id.four).setVisibility(View.VISIBLE);
            if (visibleRows >= 2) {
                scanEndView.findViewById(AppResources.Id.three_d).setVisibility(View.VISIBLE);
            }
        }
        if (visibleRows > 0) {
            scanEndView.findViewById(AppResources.Id.scaing_result).setVisibility(View.VISIBLE);
        } else {
            scanEndView.findViewById(AppResources.Id.scaing_result).setVisibility(View.GONE);
        }
    }

    /**
     * Swaps replacelayout for the shared result panel, marked as failed. Its button redownloads
     * instead of installing.
     */
    private void showDownloadError() {
        findViewById(AppResources.Id.replacelayout).setVisibility(View.GONE);
        if (scanEndView == null) {
            ViewStub hiddenStub = (ViewStub) findViewById(AppResources.Id.scaning_end);
            scanEndView = hiddenStub.inflate();
        }
        scanEndView.setVisibility(View.VISIBLE);
        final TextView btnCtr = (TextView) scanEndView.findViewById(AppResources.Id.btn_ctr);
        btnCtr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getDownloadManager().redownload(appInfo);
                // Puts back the install text and green background that the error state replaced,
                // then returns to the progress layout while the new download runs.
                btnCtr.setBackgroundResource(AppResources.Drawable2.common_green_btn_bg);
                btnCtr.setText(AppResources.String.install);
                scanEndView.findViewById(AppResources.Id.downloadfail).setVisibility(View.GONE);
                scanEndView.setVisibility(View.GONE);
                findViewById(AppResources.Id.replacelayout).setVisibility(View.VISIBLE);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addOnlyKeyUEStatisticCache("0190112");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        btnCtr.setText(AppResources.String.redownload);
        btnCtr.setBackgroundResource(AppResources.Drawable2.libui_dialog_waring_btn_bg);
        scanEndView.findViewById(AppResources.Id.downloadfail).setVisibility(View.VISIBLE);
    }

    /**
     * Tells the user the file is missing. The dialog is built with both the module's app context
     * and this activity; when the build returns null, nothing is shown.
     */
    private void showLostApkDialog() {
        final CommonDialog dialog = new CommonDialog.Builder(ApplicationModule.getAppContext(), this).build();
        if (dialog != null) {
            dialog.setTitle(AppResources.String.install_no_file_found);
            // The OK slot carries the cancel label and only logs a statistic. The cancel slot
            // below carries the goto_download label.
            dialog.setOkButton(getString(AppResources.String.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("0190114");
                }
            });
            dialog.setCancelButton(getString(AppResources.String.goto_download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Starts the download again and opens the download manager page,
                            // setting the fparam and a startFromSpeedDownload flag in its
                            // arguments.
                            CoreInterface.getFactory().getDownloadManager().redownload(appInfo);
                            RoutInfo info = new RoutInfo(PageId.DOWNLOAD_MANAGER);
                            info.setFParam("HighdownloadPage");
                            Bundle args = new Bundle();
                            args.putBoolean("startFromSpeedDownload", true);
                            info.setBundle(args);
                            CoreInterface.getFactory().getPageRouter()
                                    .routTo(HighDownloadActivity.this, info);
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addOnlyKeyUEStatisticCache("0190113");
                        }
                    });
            dialog.setCancelButtonStyle(2);
            dialog.setMessage(AppResources.String.lost_apk_file);
            // Dismissing the dialog by either button or any other way closes the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Used when the intent marks the app as installed. It shows the shared result panel with a
     * launch button and an installed message in place of the progress layout.
     */
    private void showInstalledState() {
        gotoButton.setVisibility(View.GONE);
        findViewById(AppResources.Id.replacelayout).setVisibility(View.GONE);
        if (scanEndView == null) {
            ViewStub hiddenStub = (ViewStub) findViewById(AppResources.Id.scaning_end);
            scanEndView = hiddenStub.inflate();
        }
        final TextView btnCtr = (TextView) scanEndView.findViewById(AppResources.Id.btn_ctr);
        final TextView downloadfail = (TextView) scanEndView.findViewById(AppResources.Id.downloadfail);
        btnCtr.setText(AppResources.String.launcher);
        // app_installed_msg is used as a format string, with the app's sname as its argument.
        downloadfail.setText(String.format(getString(AppResources.String.app_installed_msg), appInfo.getSname()));
        downloadfail.setVisibility(View.VISIBLE);
        downloadfail.setTextColor(getResources().getColor(AppResources.Color2.common_prompt));
        btnCtr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Opens the app by its package name and logs that package name with the statistic.
                CoreInterface.getFactory().getAppManager().openApp(appInfo.getPackageName());
                CoreInterface
                        .getFactory()
                        .getUEStatisticProcesser()
                        .addValueListUEStatisticCache("0190115",
                                appInfo.getPackageName());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected String getFpram() {
        return null;
    }

    @Override
    public void onAppStateChanged(String packageName, AppState appState) {
        // Closes the page once this app is reported INSTALLED. Other packages and other states are
        // ignored.
        if(TextUtils.equals(packageName, this.appKey) && appState == AppState.INSTALLED){
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
