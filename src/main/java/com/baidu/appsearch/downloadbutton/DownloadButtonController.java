/*
 * Abstract controller that binds one download task to a download view and draws its state through
 * the DownloadStateListener callbacks. Taps become pause, resume, open or restart requests on
 * DownloadTaskManager. bindDownloadInfo caches the task and its state; the click listener acts on
 * that cached state and then rebinds. While the view is visible, the controller is registered with
 * the core download manager, and state or progress events for the bound task's id redraw it. A
 * task must be bound before clicks or events do anything.
 */
package com.baidu.appsearch.downloadbutton;

import android.content.Context;
import android.view.View;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo.DownloadState;
import com.baidu.appsearch.coreservice.interfaces.download.OnDownloadStateChangeListener;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.download.ViewVisibilityListener;
import com.baidu.appsearch.download2.DownloadTaskManager;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadButtonController implements OnDownloadStateChangeListener,
        ViewVisibilityListener, DownloadStateListener {

    /**
     * 当前的状态
     */
    private DownloadState mState;

    /**
     * 下载管理器
     */
    private DownloadTaskManager mOperator;

    /**
     * 当前关联的下载任务
     */
    private DownloadInfo mDownloadInfo;

    /**
     * 需要显示进度的控件
     */
    private AbsDownloadView mView;

    private List<StateListener> mStateListeners = new ArrayList<StateListener>();

    /**
     * 下载任务相关操作：暂停，继续，安装，重试
     * 
     * @param view
     *            需要显示进度的控件
     */
    public DownloadButtonController(AbsDownloadView view) {
        this.mView = view;
        // The task manager is fetched once per controller, and the view is told that this
        // controller owns it.
        this.mOperator = DownloadTaskManager.getInstance(view.getContext());
        mView.setDownloadController(this);
    }

    /**
     * 传入下载信息以更新View 显示
     * 
     * @param info
     *            当前需要绑定的下载任务
     */
    public void bindDownloadInfo(DownloadInfo info) {
        // A null task leaves the view, its listener and the cached state as they were.
        if (info == null) {
            return;
        }
        mView.setEnabled(true);
        // This is the only place the private click listener is attached, and it happens after a
        // non-null task is known, so a tap always finds mDownloadInfo set.
        mView.setOnClickListener(mClickListener);
        DownloadState state = info.getState();
        mState = state;
        mDownloadInfo = info;
        // Any state not listed here still updates mState and mDownloadInfo and enables the view,
        // but draws nothing new.
        // Each state goes to the callback whose drawing suits it in the buttons: onDownloadStarted
        // draws waiting, onDownloadQueued a running download (its pause word), onDownloadProgress
        // a paused one (its resume word), onDownloadPaused a finished one (its open word).
        switch (state) {
            case WAITINGDOWNLOAD:
                onDownloadStarted(mDownloadInfo);
                break;
            case DOWNLOADING:
                onDownloadQueued(mDownloadInfo);
                break;
            case PAUSED:
                onDownloadProgress(mDownloadInfo);
                break;
            case DOWNLOAD_FINISH:
                onDownloadPaused(mDownloadInfo);
                break;
            case DOWNLOAD_ERROR:
                onDownloadFailed(mDownloadInfo);
                break;
        }

    }

    /**
     * 
     * @return 获取当前下载进度<br>
     */
    protected int getProgressPercent() {
        if (mDownloadInfo == null) {
            return 0;
        }
        // The progress comes from a fresh lookup by download id rather than from the cached task.
        // No bound task, or no match, yields 0.
        DownloadInfo info = CoreInterface.getFactory().getDownloadManager()
                .getDownloadInfoById(mDownloadInfo.getDownloadId());
        if (info == null) {
            return 0;
        }
        return 100 * info.getProgress();
    }

    /**
     * 状态监听
     */
    public static interface StateListener {
        /**
         * 当状态发生变化时会回调该方法
         * 
         * @param state
         *            状态类型
         */
        void onStateChanged(DownloadState state);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            // Every state listener hears the task's current state before the action runs.
            if (null != mDownloadInfo) {
                for (int i = 0; i < mStateListeners.size(); i++) {
                    mStateListeners.get(i).onStateChanged(mDownloadInfo.getState());
                }
            }
            Context context = v.getContext();
            // The action follows the state cached at the last bind: waiting and downloading pause,
            // paused resumes, finished opens the file, and error restarts. Each case except error
            // also records a statistic key.
            switch (mState) {
                case WAITINGDOWNLOAD:
                    mOperator.pauseDownload(mDownloadInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("791709");
                    break;
                case DOWNLOADING:
                    mOperator.pauseDownload(mDownloadInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("791709");
                    break; // 下载中，下载暂停
                case PAUSED:
                    mOperator.resumeDownload(mDownloadInfo);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("791710");
                    break;// 下载暂停，重新下载
                case DOWNLOAD_FINISH: // 下载完成，打开下载的程序
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addOnlyKeyUEStatisticCache("791711");
                    // Both a false return and any thrown exception show the same open-failed hint.
                    try {
                        if (!mOperator.openDownloadedFile(mDownloadInfo)) {
                            Utility.HintUtility.showHint(mView.getContext(),
                                    AppResource.string.open_file_failed_hint);
                        }
                    } catch (Exception e) {
                        Utility.HintUtility.showHint(mView.getContext(),
                                AppResource.string.open_file_failed_hint);
                    }
                    break;
                case DOWNLOAD_ERROR:
                    mOperator.restartDownload(mDownloadInfo);
                    break;
            }
            // Rebinding the same task redraws the button from the state that object reports after
            // the request.
            bindDownloadInfo(mDownloadInfo);
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    @Override
    public void onProgressChanged(long downloadId, int status, long progress) {
        if (mView == null) {
            return;
        }
        if (mDownloadInfo == null) {
            return;
        }
        // The status and progress arguments are not used; only the download id is matched before
        // redrawing.
        if (downloadId == mDownloadInfo.getDownloadId()) {
            // onDownloadCompleted redraws the size and progress
            onDownloadCompleted(mDownloadInfo);
        }
    }

    @Override
    public void onViewVisible() {
        if (mView == null) {
            return;
        }
        // Registration here and removal in onViewInvisible must stay paired; without the removal,
        // the manager keeps calling this controller for a hidden view.
        CoreInterface.getFactory().getDownloadManager().registerOnStateChangeListener(this);
    }

    @Override
    public void onViewInvisible() {
        if (mView == null) {
            return;
        }
        CoreInterface.getFactory().getDownloadManager().unregisterOnStateChangeListener(this);
    }

    @Override
    public void onDownloadStateChanged(String appKey, long downloadId, DownloadState state) {
        if (mDownloadInfo == null) {
            return;
        }
        // The state argument is ignored; the rebind draws whatever state the cached task object
        // holds.
        if (downloadId == mDownloadInfo.getDownloadId()) {
            bindDownloadInfo(mDownloadInfo);
        }
    }

    /**
     * 进度压缩核心算法，使进度大小波动的平滑<br>
     * 
     * @param progress 实际进度<br>
     * @return 压缩后的进度<br>
     */
    protected int scaleProgress(int progress) {
        // The factor grows with progress, so small values shrink most. 50 gives 50 × (0.4 +
        // 0.0015) = 20.075, cast down to 20; 100 gives 40.3, cast to 40; 10000 gives 7000.
        return (int) (progress * (0.4f + progress / 33333f));
    }
}
