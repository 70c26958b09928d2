/*
 * Drives one app's download button. It works out whether the app is missing, downloading,
 * installed or upgradable from the app manager and download manager, and forwards that to the
 * onXxx callbacks. setDownloadStatus sets mAppInfo and, through setupButtonViews, picks the
 * DownloadAction that button clicks go to. onViewVisible and onViewInvisible register and
 * unregister this object with both managers, so state and progress changes keep calling back into
 * the same status logic. The class also computes progress figures for smart updates, where only a
 * patch is downloaded, and plays an icon-to-download-list animation.
 */
package com.baidu.appsearch.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.AppState;
import com.baidu.appsearch.coreservice.interfaces.app.AppUpdateInfo;
import com.baidu.appsearch.coreservice.interfaces.app.IAppStateChangedListener;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.lib.ui.CoverDrawable;
import com.baidu.appsearch.lib.ui.DialogBuilder;
import com.baidu.appsearch.lib.ui.download.DownLoadCover;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用下载界面控制类。
 */
public abstract class AppDownloadController
        implements IAppStateChangedListener, OnDownloadStateChangeListener, ViewVisibilityListener, DownloadStatusListener {
    /**
     * Events passed to ButtonListener; in this class DownloadClick is fired on every click that
     * has an app set, and InstallFinish whenever the installed copy is treated as current.
     */
    public enum ButtonEvent {
        DownloadStart, FreeFlowDownloadStart, DownloadClick, InstallFinish
    }

    /**
     * Callback registered through registerDownloadButtonListener and called in registration order
     * by touchDownloadButtonListener.
     */
    public interface ButtonListener {
        void onDownloadButtonTouched(ButtonEvent event, AppDownloadController manager);
    }

    /**
     * Page tag kept by setPageFromLabel and returned unchanged by getPageFromLabel; nothing in
     * this class branches on it.
     */
    public enum PageLabel {
        None, FreeDownloadDetail, FreeDownloadArea, FreeDownloadCard
    }

    /**
     * Shared formatter that always prints one decimal and at least one integer digit, e.g. 7.25
     * becomes "7.2" or "7.3" by the formatter's rounding, and 0 becomes "0.0".
     */
    public static final DecimalFormat DFOEMAT = new DecimalFormat("###0.0");

    protected View.OnClickListener mOnClickListener;

    protected SrvAppInfo mAppInfo;

    protected AbsDownloadView mDownloadView;

    /**
     * True while this object is registered with both managers; it keeps onViewVisible from
     * registering twice and onViewInvisible from unregistering when nothing was registered.
     */
    private boolean mIsRegisterListener = false;

    protected String mFromPage;

    private PageLabel mPageFromLabel = PageLabel.None;

    /**
     * Held softly so this controller does not keep the icon alive; showDownloadAnimation and
     * obtainDownloadCoverListener both drop out once it is cleared.
     */
    private SoftReference<ImageView> mIconView;
    private Activity mActivity;

    private boolean mIsDownloadAnimationEnable = true;


    /**
     * Time of the last animation started, used to ignore requests less than 900 ms apart.
     */
    private long mLastShowTime = 0;

    /**
     * When false, onViewVisible never registers, so the button only refreshes when
     * setDownloadStatus is called directly.
     */
    private boolean mIsNeedRegisterDownload = true;

    private List<ButtonListener> mOnDownloadButtonListeners = new ArrayList<ButtonListener>();


    //自定义下载处理类
    protected DownloadAction mDownloadHandler = null;

    /**
     * Once true, setupButtonViews keeps the current mDownloadHandler instead of choosing a new one
     * on each refresh.
     */
    private boolean mFlagCustomDownloadHandler = false;

    /**
     * When false, handleAction does nothing, but clicks still fire DownloadClick, can still open
     * the app or start an update download, and still refresh the status.
     */
    private boolean mNeedAction = true;

    public AppDownloadController(AbsDownloadView view) {
        mDownloadView = view;
    }

    /**
     * A null handler is ignored, so the flag is only set when a handler actually exists.
     */
    public void setCustomDownloadHandler(DownloadAction downloadHandler) {
        if (downloadHandler != null) {
            mDownloadHandler = downloadHandler;
            mFlagCustomDownloadHandler = true;
        }
    }

    public void setNeedAction(boolean needAction) {
        this.mNeedAction = needAction;
    }

    /**
     * Entry point that refreshes the whole button. When an installed copy has a different key and
     * a lower version code than mAppInfo, it is an upgrade: onUpdate is called only if the
     * installed update info points at mAppInfo and nothing is downloaded yet; otherwise the
     * download state decides. When the keys match or the installed version is not lower, the app
     * counts as installed.
     */
    public void setDownloadStatus(SrvAppInfo appInfo) {
        if (appInfo == null || mDownloadView == null) {
            return;
        }

        // Stored before setupButtonViews, because the handler it configures reads mAppInfo.
        mAppInfo = appInfo;
        setupButtonViews();

        InstalledAppInfo installed = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(mAppInfo.getPackageName());

        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo.DownloadState state = dm.getSrvAppInfoDownloadState(mAppInfo);

        if (installed != null) {
            if (!TextUtils.equals(installed.getKey(), mAppInfo.getKey())
                    && installed.getVersionCode() < mAppInfo.getVersionCode()) {
                // 不相等，且版本号为升级状态
                if (installed.getUpdateInfo() != null
                        && TextUtils.equals(installed.getUpdateInfo().getKey(), mAppInfo.getKey())) {
                    if (state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                        onUpdate(appInfo);
                    } else {
                        setDownloadStateStatus(state);
                    }
                } else {
                    setDownloadStateStatus(state);
                }
            } else {
                // 相等则表明安装成功
                touchDownloadButtonListener(ButtonEvent.InstallFinish);
                onInstalled(appInfo);
            }

        } else {
            setDownloadStateStatus(state);
        }
        // The installed record is recycled once, after every branch has finished reading it.
        InstalledAppInfo.recycle(installed);
    }

    /**
     * Reacts to install events; an uninstall has no own view, so it falls back to the full
     * setDownloadStatus check.
     */
    private void setAppStateStatus(AppState state) {
        mDownloadView.setEnabled(true);
        switch (state) {
            case INSTALLED:
                touchDownloadButtonListener(ButtonEvent.InstallFinish);
                onInstalled(mAppInfo);
                break;
            case UINSTALLED:
                setDownloadStatus(mAppInfo);
                break;
            case UPDATEABLE:
                onUpdate(mAppInfo);
                break;

            default:
                break;
        }
    }

    /*
     * 更新按钮等界面显示
     */

    protected void setDownloadStateStatus(DownloadInfo.DownloadState state) {
        mDownloadView.setEnabled(true);
        switch (state) {
            case WILLDOWNLOAD:
            case DELETE:
                setupButtonViews();
                onWillDownload(mAppInfo);
                break;
            case WAITINGDOWNLOAD:
            case ADD_TO_DOWNLOAD_LIST:
                onWaitingDownload(mAppInfo);
                break;
            case DOWNLOADING:
                onDownloading(mAppInfo);
                break;
            case PAUSED:
                onPaused(mAppInfo);
                break;
            case DOWNLOAD_FINISH:
                onDownloadFinish(mAppInfo);
                break;
            case DOWNLOAD_ERROR:
                onDownloadError(mAppInfo);
                break;
            case PACKING:
                mDownloadView.setEnabled(false);
                onPacking();
                break;
            case PACKING_FAIL:
                onPackingFail(mAppInfo);
                break;
            case WIFI_ORDER_DOWNLOAD:
                onWifiOrderDownload(mAppInfo);
                break;
            default:
                break;
        }
    }

    // 用来刷新更新按钮的点击事件， 每次先刷新列表是操作的app， 再根据下载状态设置下载事件
    protected void setupButtonViews() {

        if (!mFlagCustomDownloadHandler) {
            IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
            if (dm.getSrvAppInfoDownloadState(mAppInfo) == DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD) {
                mDownloadHandler = new WifiOrderDownloadController();
            } else {
                DownloadAppInfo downloadApp = dm.getDownloadAppInfoBySrvAppInfo(mAppInfo);
                if (downloadApp != null && downloadApp.isDelayInstall()) {
                    mDownloadHandler = new DelayInstallDownloadAction();
                    mFlagCustomDownloadHandler = true;
                } else {
                    mDownloadHandler = new ActivityDownloadAction();
                }
            }
        }
        mDownloadHandler.setAppInfo(mAppInfo);
        mDownloadHandler.setContext(mDownloadView.getContext());
        mDownloadHandler.setButtonView(this);
        mDownloadHandler.setStatPageId(mFromPage);

        mDownloadView.setEnabled(true);
        mDownloadView.setOnClickListener(getOnClickListener());
    }

    /**
     * Builds the click listener once and reuses it; it reads mAppInfo and mDownloadHandler when
     * clicked, so later setDownloadStatus calls do not need a new listener.
     */
    protected View.OnClickListener getOnClickListener() {
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // A click before any app is set still closes the trace started above, and then
                    // does nothing.
                    if (mAppInfo == null) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }

                    touchDownloadButtonListener(ButtonEvent.DownloadClick);

                    InstalledAppInfo installed = CoreInterface.getFactory().getAppManager()
                            .getInstalledAppByPackageName(mAppInfo.getPackageName());

                    IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
                    DownloadInfo.DownloadState state = dm.getSrvAppInfoDownloadState(mAppInfo);
                    // Same upgrade check as setDownloadStatus: an update not yet downloaded goes
                    // to handleDownloadClick, any other upgrade state or a missing app goes to
                    // handleAction, and a current install opens the app.
                    if (installed != null) {
                        // 判断安装的app版本号是否与下载的app版本号一致
                        if (!TextUtils.equals(installed.getKey(), mAppInfo.getKey())
                                && installed.getVersionCode() < mAppInfo.getVersionCode()) {
                            // 不相等，且版本号为升级状态
                            if (installed.getUpdateInfo() != null
                                    && TextUtils.equals(installed.getUpdateInfo().getKey(), mAppInfo.getKey())) {
                                if (state == DownloadInfo.DownloadState.WILLDOWNLOAD) {
                                    mDownloadHandler.handleDownloadClick();
                                } else {
                                    handleAction(state);
                                }
                            } else {
                                handleAction(state);
                            }
                        } else {
                            // 相等则表明安装成功
                            mDownloadHandler.openApp();
                        }
                    } else {
                        handleAction(state);
                    }
                    // 刷新app下载状态
                    setDownloadStatus(mAppInfo);
                    XrayTraceInstrument.exitViewOnClick();
                }
            };
        }
        return mOnClickListener;
    }

    /**
     * Dispatches on state.ordinal(), the declaration position of the DownloadInfo.DownloadState
     * constants. Adding or reordering constants in that enum changes which action each state
     * triggers here. Positions not listed, including 0, 7 and 8, do nothing.
     */
    protected void handleAction(DownloadInfo.DownloadState state) {
        if (!mNeedAction) {
            return;
        }
        // 按下载状态的序号分发操作
        switch (state.ordinal()) {
            case 1:
                mDownloadHandler.startDownload();
                break;
            case 2:
                mDownloadHandler.pauseDownload();
                break;
            case 3:
                mDownloadHandler.pauseDownload();
                break;
            case 4:
                mDownloadHandler.retryDownload();
                break;
            case 5:
                mDownloadHandler.installApp();
                break;
            case 6:
                mDownloadHandler.redownload();
                break;
            case 9:
                mDownloadHandler.showRedownloadConfirm();
                break;
            case 10:
                mDownloadHandler.onReset();
                break;

            default:
                break;
        }
    }

    /**
     * For a smart update (the installed copy's update info targets exactly this version code and
     * canSmartUpdate allows it) the shown value is the combined figure from
     * getSmartUpdateAppDownloadProgress; otherwise it is the download's own progress. With no
     * download record it is 0.
     */
    protected int getCurrentProgress() {
        if (mAppInfo == null) {
            return 0;
        }

        InstalledAppInfo installed = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(mAppInfo.getPackageName());
        boolean isSmartUpdate = installed != null && installed.getUpdateInfo() != null
                && mAppInfo.getVersionCode() == installed.getUpdateInfo().getNewVersionCode();

        IDownloadManager mDownloadManager = CoreInterface.getFactory().getDownloadManager();
        DownloadAppInfo dAppInfo = mDownloadManager.getDownloadAppInfoBySrvAppInfo(mAppInfo);
        if (dAppInfo != null) {
            if (isSmartUpdate && InstalledAppInfo.canSmartUpdate(installed)) {
                int[] smartDownloadProgress = getSmartUpdateAppDownloadProgress(installed, dAppInfo);
                return smartDownloadProgress[1];
            } else {
                return dAppInfo.getProgress();
            }
        }
        return 0;
    }

    public DialogBuilder getDialogBuilder(Context context) {
        return new CommonDialog.Builder(context);
    }

    /**
     * 位置列表下载动画
     */
    public void showDownloadAnimation() {
        // Stops when animation is turned off or the icon view was never set or has been cleared.
        if (!mIsDownloadAnimationEnable || mIconView == null || mIconView.get() == null) {
            return;
        }

        ImageView iconView = mIconView.get();
        if (iconView == null) {
            return;
        }
        // Throttles bursts of clicks: a second call within 900 ms of the last started animation is
        // dropped.
        if (System.currentTimeMillis() - mLastShowTime < 900) {
            return;
        }
        mLastShowTime = System.currentTimeMillis();
        Drawable defaultCover = iconView.getDrawable();

        // If the hosting context implements the cover listener it animates directly; otherwise the
        // animation is sent as an event. In both cases only BitmapDrawable and CoverDrawable icons
        // have a bitmap to animate, so other drawables show nothing.
        DownLoadCover.DownloadCoverListener listener = obtainDownloadCoverListener();
        if (listener == null) {
            if (defaultCover instanceof BitmapDrawable) {
                postDownloadCoverAnimEvent(iconView, ((BitmapDrawable) iconView.getDrawable()).getBitmap());
            } else if (defaultCover instanceof CoverDrawable) {
                postDownloadCoverAnimEvent(iconView, ((CoverDrawable) iconView.getDrawable()).getBitmap());
            }
        } else {
            if (defaultCover instanceof BitmapDrawable) {
                listener.onBeginAddDownloadItem(iconView, ((BitmapDrawable) iconView.getDrawable()).getBitmap());
            } else if (defaultCover instanceof CoverDrawable) {
                listener.onBeginAddDownloadItem(iconView, ((CoverDrawable) iconView.getDrawable()).getBitmap());
            }
        }

    }

    // 发送动画事件
    private void postDownloadCoverAnimEvent(ImageView iconView, Bitmap bitmap) {
        if (mActivity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Rect rect = new Rect();
        iconView.getDrawingRect(rect);
        ((ViewGroup) mActivity.getWindow().getDecorView()).offsetDescendantRectToMyCoords(iconView, rect);

        bundle.putParcelable("cover_bitmap", bitmap);
        bundle.putParcelable("cover_rect", rect);
        EventManager.getInstance(iconView.getContext()).sendActionWithExtras("com.baidu.appsearch.download.cover.animation",
                bundle);
    }

    /**
     * Returns null when the icon or its drawable is gone, or when the download view's context does
     * not implement the listener.
     */
    private DownLoadCover.DownloadCoverListener obtainDownloadCoverListener() {
        if (mIconView == null || mIconView.get() == null || mIconView.get().getDrawable() == null) {
            return null;
        }
        if (!(mDownloadView.getContext() instanceof DownLoadCover.DownloadCoverListener)) {
            return null;
        }
        return (DownLoadCover.DownloadCoverListener) (mDownloadView.getContext());
    }

    /**
     * Progress ticks carry only a download id, so the matching to this app happens in
     * handleDownloadManagerListener.
     */
    @Override
    public void onProgressChanged(long downloadId, int progress, long speed) {
        handleDownloadManagerListener(downloadId);
    }

    /**
     * A state change applies to this button if its key equals mAppInfo's key or, when an update is
     * known, the installed copy's key. States that may change the handler (WILLDOWNLOAD, DELETE,
     * WIFI_ORDER_DOWNLOAD) trigger the full setDownloadStatus; the rest only switch the displayed
     * state.
     */
    @Override
    public void onDownloadStateChanged(String key, long downloadId, DownloadInfo.DownloadState state) {
        if (mAppInfo == null) {
            return;
        }

        boolean match = TextUtils.equals(mAppInfo.getKey(), key);
        if (!match) {
            InstalledAppInfo installedApp = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(mAppInfo.getPackageName());

            match = installedApp != null && installedApp.getUpdateInfo() != null
                    && TextUtils.equals(installedApp.getKey(), key);
            InstalledAppInfo.recycle(installedApp);
        }

        if (match) {
            if (state == DownloadInfo.DownloadState.WILLDOWNLOAD || state == DownloadInfo.DownloadState.DELETE
                    || state == DownloadInfo.DownloadState.WIFI_ORDER_DOWNLOAD) {
                setDownloadStatus(mAppInfo);
            } else {
                setDownloadStateStatus(state);
            }
        }
    }

    /**
     * Looks the download up by id and refreshes the progress view only if it belongs to mAppInfo
     * or to the installed copy with the same package. Unknown ids are ignored.
     */
    private void handleDownloadManagerListener(long downloadId) {
        if (mDownloadView == null || mAppInfo == null) {
            return;
        }
        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        DownloadAppInfo dAppInfo = dm.getDownloadAppInfoById(downloadId);
        if (dAppInfo == null) {
            return;
        }
        boolean match = TextUtils.equals(mAppInfo.getKey(), dAppInfo.getAppInfo().getKey());

        if (match) {
            updateOneProgressView(mAppInfo);
        } else {
            InstalledAppInfo installedApp = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(mAppInfo.getPackageName());
            if (installedApp != null
                    && TextUtils.equals(installedApp.getKey(), dAppInfo.getAppInfo().getKey())) {
                updateOneProgressView(mAppInfo);
            }
        }
    }

    /**
     * First shows the update view when the installed copy's update targets mAppInfo's version and
     * nothing is downloaded. Then, if mAppInfo's key equals the given package name, the app state
     * is applied, which can replace that view.
     */
    @Override
    public void onAppStateChanged(String pkgName, AppState state) {
        if (mDownloadView == null || mAppInfo == null) {
            return;
        }
        InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(mAppInfo.getPackageName());

        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        DownloadInfo.DownloadState dstate = dm.getSrvAppInfoDownloadState(mAppInfo);
        if (installedAppInfo != null
                && installedAppInfo.getUpdateInfo() != null
                && mAppInfo.getVersionCode() == installedAppInfo.getUpdateInfo().getNewVersionCode()
                && dstate == DownloadInfo.DownloadState.WILLDOWNLOAD) {
            onUpdate(mAppInfo);
        }
        boolean match = TextUtils.equals(mAppInfo.getKey(), pkgName);
        if (match) {
            setAppStateStatus(state);
        }
    }

    @Override
    public void onViewVisible() {
        if (mDownloadView == null) {
            return;
        }
        // Registration happens once per visible period and not at all when disabled by
        // setIsNeedRegDwonload.
        if (mIsRegisterListener || !mIsNeedRegisterDownload) {
            return;
        }

        // 当Activity正在结束时，不再注册监听
        if (mDownloadView.getContext() instanceof Activity) {
            Activity activity = (Activity) mDownloadView.getContext();
            if (activity.isFinishing()) {
                return;
            }
        }

        CoreInterface.getFactory().getAppManager().registerStateChangedListener(this);

        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        dm.registerOnStateChangeListener(this);
        mIsRegisterListener = true;

        // Catches up on changes missed while unregistered.
        if (mAppInfo != null) {
            setDownloadStatus(mAppInfo);
        }

    }

    @Override
    public void onViewInvisible() {
        if (mDownloadView == null) {
            return;
        }

        // Unregistration does not check mIsNeedRegisterDownload, since the flag only ever reflects
        // an actual registration.
        if (!mIsRegisterListener) {
            return;
        }
        CoreInterface.getFactory().getAppManager().unregisterStateChangedListener(this);
        IDownloadManager dm = CoreInterface.getFactory().getDownloadManager();
        dm.unregisterOnStateChangeListener(this);
        mIsRegisterListener = false;
    }

    public void setIsNeedRegDwonload(boolean isNeedRegisterDownload) {
        this.mIsNeedRegisterDownload = isNeedRegisterDownload;
    }

    public void setPageFromLabel(PageLabel label) {
        mPageFromLabel = label;
    }

    public PageLabel getPageFromLabel() {
        return mPageFromLabel;
    }

    public void setFromPage(String fromPage) {
        mFromPage = fromPage;
    }

    public void setIconView(ImageView iconView, Activity activity) {
        mIconView = new SoftReference<ImageView>(iconView);
        mActivity = activity;
    }

    public void setEnableDownloadAnimation(boolean enable) {
        mIsDownloadAnimationEnable = enable;
    }

    /**
     * Null listeners and ones already in the list (by equals) are ignored, so each listener is
     * told about each event at most once.
     */
    public void registerDownloadButtonListener(ButtonListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnDownloadButtonListeners.contains(listener)) {
            return;
        }
        mOnDownloadButtonListeners.add(listener);
    }

    public void removeAllDownloadButtonListener() {
        mOnDownloadButtonListeners.clear();
    }

    /**
     * Iterates by index over the live list, so a listener added during a callback is also called
     * in the same pass.
     */
    public void touchDownloadButtonListener(ButtonEvent event) {
        for (int i = 0; i < mOnDownloadButtonListeners.size(); i++) {
            mOnDownloadButtonListeners.get(i).onDownloadButtonTouched(event, this);
        }
    }

    public View getDownloadView() {
        return mDownloadView;
    }

    public Context getContext() {
        return mDownloadView.getContext();
    }

    /**
     * Returns {base, combined} percentages, both truncated to whole numbers by integer division.
     * base is the share of the new package the device already has, and combined adds the
     * downloaded part of the patch. Example: new package 1000, patch 200, download progress 50
     * gives base 100*800/1000 = 80 and combined 100*(800 + 50*200/100)/1000 = 90, so {80, 90}.
     * Without update info, or when combined falls below base, the result is {0, 0}.
     */
    public int[] getSmartUpdateAppDownloadProgress(InstalledAppInfo installed, DownloadInfo dInfo) {
        int[] result = new int[2];

        AppUpdateInfo appUpdateInfo = installed.getUpdateInfo();
        if (appUpdateInfo == null) {
            return result;
        }

        long nTotal = appUpdateInfo.getNewPackageSize();
        long pTotal = appUpdateInfo.getPatchSize();
        long base = 100 * (nTotal - pTotal) / nTotal;
        long smartPro = dInfo == null ? 0 : dInfo.getProgress();
        smartPro = 100 * (nTotal - pTotal + smartPro * pTotal / 100) / nTotal;
        if (smartPro < base) {
            return result;
        }

        // Entries that are not positive stay 0 in the result.
        if (base > 0) {
            result[0] = (int) base;
        }

        if (smartPro > 0) {
            result[1] = (int) smartPro;
        }

        return result;
    }

    /**
     * Byte-based percentage with one decimal: 512 of 2048 bytes gives "25.0%". A null download
     * gives "0%" and a zero total gives "0.0%", so neither divides by zero.
     */
    public String formatDownloadProgress(DownloadInfo dInfo) {
        if (dInfo == null) {
            return '0' + "%";
        }
        if (dInfo.getTotalBytes() == 0) {
            return DFOEMAT.format(0) + "%";
        }
        double pre = dInfo.getCurrentBytes() * 100.0 / dInfo.getTotalBytes();
        return DFOEMAT.format(pre) + "%";
    }

    /**
     * Counts the bytes the device already has (new size minus patch size) as done. Example: new
     * package 1000, patch 200, 100 patch bytes downloaded gives (100 + 800) * 100 / 1000 =
     * "90.0%". Without update info it falls back to the plain byte percentage.
     */
    public String formatSmartUpdateDownloadProgress(AppUpdateInfo updateInfo, DownloadInfo dInfo) {
        if (updateInfo == null) {
            return formatDownloadProgress(dInfo);
        }
        long nTotal = updateInfo.getNewPackageSize();
        long pTotal = updateInfo.getPatchSize();
        double pre = ((dInfo == null ? 0 : dInfo.getCurrentBytes()) + (nTotal - pTotal)) * 100.0 / nTotal;
        return DFOEMAT.format(pre) + "%";
    }

    /**
     * 根据当前进度计算假进度
     */
    protected int calcFeakProgress(int progress) {
        // Grows faster than linearly as progress rises: 50 gives 50 * (0.4 + 0.0015) = 20.075,
        // truncated to 20, and 100 gives 40.3, truncated to 40.
        return (int) (progress * (0.4f + progress / 33333.0f));
    }


}
