/*
 * Coordinates one shared MediaPlayerWrapper with VideoPlayerView instances so that list cards, or
 * a standalone screen when no recycler view is given, can start, resume, pause and stop videos.
 * The entry points play, both playVideo overloads, startVideo and replay check connectivity and,
 * when asked, the mobile-data rule. They then reach startPlayback, which resets the player
 * according to the tracked playerState, sets and prepares the data source, and starts at a
 * remembered position. Wrapper callbacks update playerState and are forwarded to the registered
 * PlayerCallback. A connectivity receiver, a background event listener and activity lifecycle
 * callbacks pause or restart playback around network and page changes. Watched videos are gathered
 * into a history list that is uploaded as one statistics event, and in list mode nearby videos are
 * prefetched while scrolling slowly.
 */
package com.baidu.appsearch.video.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.config.ConfigUtils;
import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.view.XRecyclerView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.resources.ResourceIds;
import com.baidu.appsearch.ui.TextCheckBox;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.video.ui.MediaPlayerWrapper;
import com.baidu.appsearch.video.ui.PlayUiState;
import com.baidu.appsearch.video.ui.VideoPlayerView;
import com.baidu.cyberplayer.sdk.CyberPlayerManager;
import com.baidu.cyberplayer.sdk.CyberTaskExcutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoPlayManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Resume positions keyed by string, capped at 20 entries by the LRU queue. pause() and
     * onError() store under the video url, the key startPlayer() and the view's pending start
     * look up.
     */
    public static LRUMapQueue<String, Integer> playPositions = new LRUMapQueue<String, Integer>(
            20);

    /**
     * Application context used for receivers, resources, settings and every new
     * MediaPlayerWrapper.
     */
    private Context appContext;

    /**
     * Host activity: lifecycle callbacks compare against it to toggle paused, and it is passed to
     * the mobile-data dialog builder.
     */
    private Activity activity;

    // 记录视频观看的历史
    private CopyOnWriteArrayList<VideoItem> historyList = new CopyOnWriteArrayList<VideoItem>();

    /**
     * Video the player is bound to; most checks compare it with a requested video by video url. In
     * list mode init creates an empty placeholder, so it is not null before the first play.
     */
    private VideoItem currentVideo;

    /**
     * Url of the last video that reached STARTED through setPlayerState or was handed to
     * startVideo.
     */
    private String currentPlayKey = "";

    /**
     * Monitor used only by resetIfPreparing.
     */
    private final Object lock = new Object();

    /**
     * 上次滑动事件触发的时间
     */
    private long lastScrollTime;

    /**
     * External listener that receives the forwarded wrapper events; replacing it through
     * setPlayerCallback cancels the previous one first.
     */
    private MediaPlayerWrapper.PlayerCallback playerListener;

    /**
     * View currently bound to the player. It stays null until the first preparePlayback, and most
     * methods treat a null view as nothing playing or paused.
     */
    private VideoPlayerView playerView;

    /**
     * Single wrapper reused between videos. resetPlayer and the RELEASING/RELEASED branch of
     * resetByState replace it with a new instance, so callers must not keep their own reference.
     */
    private MediaPlayerWrapper mediaPlayer;

    /**
     * State as tracked by this class, set both by its own methods and by wrapper callbacks.
     * resetByState, isBusy and cancelPlayerListener decide from it, not from the wrapper.
     */
    private PlayerState playerState = PlayerState.IDLE;

    private IntentFilter networkFilter;

    /**
     * Guards against registering the connectivity receiver twice and against unregistering it when
     * it is not registered.
     */
    private boolean receiverRegistered;

    /** 页面是否退到后台 */
    private boolean paused;

    /**
     * Set while the connection is lost. When a usable connection returns, the receiver replays
     * currentVideo if it is not playing and the page is not paused.
     */
    private boolean pendingPlay;

    /**
     * True when no recycler view was given. In this mode url matching is skipped in the pause and
     * state checks, and addToHistory keeps nothing.
     */
    private boolean standalone = true;

    /**
     * 移动网络提示框的回调
     */
    private VideoPlayListener playCallback;

    /**
     * Urls already queued for prefetch, so each url is prefetched at most once; this class only
     * adds to it.
     */
    private Set<String> prefetchedUrls = new HashSet<String>();

    private XRecyclerView recyclerView;

    /**
     * Reacts to connectivity broadcasts while registered, deciding between replaying, silently
     * continuing, or stopping and prompting about mobile data.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Sticky or unrelated intents with another action are ignored.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            if (!Utility.NetworkUtils.isConnected(context)) {
                pendingPlay = true;
            }

            // On a connected non-Wi-Fi network, the "not notify today" and play settings decide between
            // silently resuming and stopping playback to ask the user about mobile data.
            if (Utility.NetworkUtils.isConnected(context) && !Utility.NetworkUtils.isWifiNetwork(context)) {
                String notifyDate = CoreInterface.getFactory().getDefaultAppSettings()
                        .getString("not_notify_today", "");
                // Compares today's date in yyyy-MM-dd with the value the dialog's positive button
                // stores in the same format, so a match means the user opted out of prompts for
                // today.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                if (formatter.format(new Date(System.currentTimeMillis())).equals(notifyDate)
                        || ConfigUtils.getVideoPlaySetting(context) == 1) {
                    // Replays only a video that was interrupted by a lost connection, is not
                    // already playing, and belongs to a page in the foreground.
                    if (pendingPlay && !isPlayingVideo(currentVideo) && !paused) {
                        play(playerView, currentVideo);
                        pendingPlay = false;
                    }
                } else {
                    // pendingPlay is cleared after prompting, so a later connectivity change alone
                    // does not restart this video; the user's answer is delivered through
                    // playCallback.
                    stopCurrent();
                    // 弹出对话框之前需要暂停视频
                    if (currentVideo != null) {
                        showMobileDataDialog(currentVideo.getFileSize());
                    }
                    pendingPlay = false;
                }
            } else if (Utility.NetworkUtils.isConnected(context) && pendingPlay
                    && !isPlayingVideo(currentVideo) && !paused) {
                play(playerView, currentVideo);
                pendingPlay = false;
            }
        }

    };

    /**
     * When the app is sent to the background, it flushes statistics including the current watch
     * time, resets a video that is still preparing, and pauses playback.
     */
    private EventListener backgroundListener = new EventListener() {

        @Override
        public void onEvent(String eventID, Bundle bundle) {
            // getBoolean returns false for a missing key, so background events without the flag
            // are ignored.
            boolean isBackground = bundle.getBoolean("is_background");
            if (eventID.equals("com.baidu.appsearch.app.background") && isBackground) {
                uploadStatistics(true);

                resetIfPreparing(currentVideo);

                pause();
            }
        }
    };

    /**
     * A null recycler view selects standalone mode; any other view enables scroll prefetching and
     * url-based tracking.
     */
    public VideoPlayManager(Activity activity, XRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        standalone = this.recyclerView == null;
        init(activity, activity.getApplicationContext());
    }

    /**
     * The outgoing listener gets onCancel before it is replaced, so only the newest listener
     * receives later events.
     */
    public void setPlayerCallback(MediaPlayerWrapper.PlayerCallback s) {
        if (playerListener != null) {
            playerListener.onCancel();
        }
        this.playerListener = s;
    }

    public VideoPlayManager(Activity activity) {
        this(activity, null);
    }

    public boolean isStandalone() {
        return standalone;
    }

    /**
     * Only builds state. Receivers and lifecycle callbacks are registered later, by
     * preparePlayback, once a view is first bound.
     */
    private void init(Activity activity, Context applicationContext) {
        this.appContext = applicationContext;
        this.activity = activity;

        if (!standalone) {
            if (currentVideo == null) {
                currentVideo = new VideoItem();
            }

            bindScrollListener();
        }

        mediaPlayer = new MediaPlayerWrapper("", appContext);

        networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private void bindScrollListener() {
        if (recyclerView == null) {
            return;
        }
        // Measures scroll speed between events and prefetches only when scrolling is slow and
        // playback is allowed.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                List<CommonItemInfo> mData = ((BaseListAdapter) recyclerView.getXAdapter())
                        .getData();
                // Visible positions can be found only through a LinearLayoutManager, and an empty
                // list has nothing to prefetch.
                if (mData.size() == 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }

                if (!VideoPlayManager.this.isPlayAllowed()) {
                    return;
                }
                long curTime = System.currentTimeMillis();
                // Speed is dy pixels divided by elapsed milliseconds; requiring a later time
                // avoids dividing by zero within the same millisecond. For example, dy 30 over 50
                // ms gives 0.6 and prefetches, while dy 200 over 50 ms gives 4 and skips. Upward
                // scrolls give a negative speed and therefore always prefetch.
                if (curTime > lastScrollTime) {
                    float dis = dy;
                    float seconds = curTime - lastScrollTime;
                    float scrollSpeed = dis / seconds;
                    lastScrollTime = curTime;
                    // 滑动较慢时才预加载
                    if (scrollSpeed <= 1) {
                        prefetchNearby(mData);
                    }
                }
            }
        });
    }

    /**
     * 进行附近的视频预加载
     */
    private void prefetchNearby(List<CommonItemInfo> mData) {
        // Visible positions are shifted by the recycler view's position offset so they index into
        // the adapter's data list.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition() - recyclerView.getRecyclerViewPositionOffset();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition() - recyclerView.getRecyclerViewPositionOffset();

        // The window covers the first visible item and up to five after it, clamped to the list.
        // For example, first visible 3 with 20 items scans 3..8, and with 6 items scans 3..5.
        int startIndex = 0 + firstVisibleItem;
        if (startIndex < 0) {
            startIndex = 0;
        }
        int endIndex = startIndex + 5;

        if (endIndex > mData.size() - 1) {
            endIndex = mData.size() - 1;
        }
        // 先预加载第一个可见的视频
        int preIndex = -1;
        // First pass: find the lowest-index video inside the visible range, so that video is
        // prefetched before the others.
        for (int i = startIndex; i <= endIndex; i++) {
            if (mData.get(i).getItemData() instanceof VideoItemData) {
                if (i >= firstVisibleItem && i <= lastVisibleItem) {
                    preIndex = i;
                    break;
                }
            }
        }
        if (preIndex != -1) {

            final VideoItemData videoData = (VideoItemData) mData.get(preIndex).getItemData();
            if (!prefetchedUrls.contains(videoData.getVideoUrl())) {
                Log.d("MediaPlayerWrapper", "prefetch--*****>" + preIndex + "\n--url-->" + videoData.getVideoUrl());
                prefetchedUrls.add(videoData.getVideoUrl());
                CyberTaskExcutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Prefetch runs on the CyberTaskExcutor and passes 150 * 1024 (153600) as
                        // the size argument.
                        CyberPlayerManager.prefetch(videoData.getVideoUrl(), null, null, 150 * 1024, null);
                    }
                });
            }
        }

        // Second pass: prefetch every other video in the window whose url is not yet recorded.
        for (int i = startIndex; i <= endIndex; i++) {
            if (mData.get(i).getItemData() instanceof VideoItemData) {
                final VideoItemData videoData = (VideoItemData) mData.get(i).getItemData();
                if (videoData == null) {
                    continue;
                }
                if (prefetchedUrls.contains(videoData.getVideoUrl())) {
                    continue;
                }
                if (i != preIndex) {
                    Log.d("MediaPlayerWrapper", "prefetch--*****>" + i + "\n--url-->" + videoData.getVideoUrl());
                    prefetchedUrls.add(videoData.getVideoUrl());
                    CyberTaskExcutor.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            CyberPlayerManager.prefetch(videoData.getVideoUrl(), null, null, 150 * 1024, null);
                        }
                    });
                }
            }

        }
    }

    /**
     * 播放视频的入口
     * 
     * @param video 要播放的视频信息对象
     * @param view 播放器View对象
     * @param showTips 是否进行流量网络提示框
     */
    public void playVideo(VideoItem video, VideoPlayerView view, boolean showTips) {
        // Unlike the other playVideo overload, this one does not replace currentVideo or add to
        // the history before playing. It only resumes in place or goes through startPlayback.
        if (view == null || video == null) {
            return;
        }
        if (!Utility.NetworkUtils.isNetworkAvailable(appContext)) {
            Utility.ToastUtils.showToast(appContext,
                    appContext.getResources().getString(ResourceIds.StringIds.video_play_network_hint), true);
            return;
        }

        // With tips on, checkNetworkAllowed may show the mobile-data dialog and return false;
        // nothing plays then until the caller reacts to playCallback.
        if (showTips) {
            if (checkNetworkAllowed(video.getFileSize())) {
                resumeOrPlay(view, video);
            }
        } else {
            resumeOrPlay(view, video);
        }
    }

    /**
     * Resumes in place only when the same video, compared with equals, is paused and a view is
     * already bound; otherwise it takes the full reset and prepare path.
     */
    private void resumeOrPlay(VideoPlayerView view, VideoItem video) {
        if (video == null || view == null) {
            return;
        }
        if (playerView != null && video.equals(currentVideo) && isPausedVideo(currentVideo)) {
            startPlayer();
        } else {
            startPlayback(view, video);
        }
    }

    /**
     * preparePlayback calls this only while no view is bound, which happens on the first
     * preparation because playerView is never cleared afterwards.
     */
    private void registerReceivers() {
        if (!receiverRegistered) {
            appContext.getApplicationContext().registerReceiver(networkReceiver, networkFilter);
            receiverRegistered = true;
        }
        EventManager.getInstance(appContext.getApplicationContext()).register(
                "com.baidu.appsearch.app.background", backgroundListener);
        // 页面退到后台时候，播放暂停使用
        ((Application) (appContext.getApplicationContext()))
                .registerActivityLifecycleCallbacks(VideoPlayManager.this);
    }

    public void setPlayCallback(VideoPlayListener playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * Reports the current video's statistic JSON under event id 0112800, quits the view, and marks
     * RELEASED so the next resetByState builds a fresh wrapper.
     */
    public void releasePlayer() {
        if (playerView == null || currentVideo == null) {
            return;
        }

        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticRealtime("0112800", currentVideo.toStatisticJson().toString());
        playerView.quit();

        playerState = PlayerState.RELEASED;
    }

    /**
     * Replaces the wrapper with a new empty one and returns to IDLE; an IDLE player is left alone.
     */
    public void resetPlayer() {
        // 如果播放器实例为空或者处于IDLE状态就啥也不干了
        if (mediaPlayer == null || playerState == PlayerState.IDLE) {
            return;
        }
        mediaPlayer.quit();
        mediaPlayer = new MediaPlayerWrapper("", appContext);
        playerState = PlayerState.IDLE;
    }

    /**
     * Shorthand that always asks about mobile data before playing.
     */
    public void play(VideoPlayerView playerView, VideoItem video) {
        playVideo(playerView, video, true);
    }

    /**
     * Switches to a new video: saves the position of a different started video, abandons an
     * in-progress start, moves the old video into history, then starts with a new PlayUiState.
     */
    public void playVideo(VideoPlayerView view, VideoItem video, boolean showTips) {
        if (view == null || video == null) {
            return;
        }
        if (!Utility.NetworkUtils.isNetworkAvailable(appContext)) {
            Utility.ToastUtils.showToast(appContext,
                    appContext.getResources().getString(ResourceIds.StringIds.video_play_network_hint), true);
            return;
        }
        // 如果当前正在播放启动同一个视频就不用重新设置数据源了
        if (currentVideo != null && isBusy()
                && TextUtils.equals(video.getVideoUrl(), currentVideo.getVideoUrl())) {
            return;
        }
        // 如果之前有正在播放的视频就暂停
        if (currentVideo != null && playerState == PlayerState.STARTED
                && !TextUtils.equals(currentVideo.getVideoUrl(), video.getVideoUrl())) {
            // Pausing first saves the outgoing video's position in playPositions, so playing it
            // again later resumes there.
            pause();
            setPlayerState(playerView, PlayerState.PAUSED);
        }
        // 当前视频还在准备中时先重置播放器
        resetIfPreparing(currentVideo);
        // Tells the listener that a start still in progress, or one that failed, is abandoned
        // before a new one begins.
        cancelPlayerListener();
        // The outgoing video goes into the history only when it has a non-empty videoId that
        // differs from the incoming one.
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.videoId)
                && !currentVideo.videoId.equals(video.videoId)) {
            addToHistory(currentVideo.copy());
        }
        // 更新当前视频的信息
        currentVideo = video;
        PlayUiState playUiState = new PlayUiState();
        currentVideo.setPlayUiState(playUiState);
        if (showTips) {
            if (checkNetworkAllowed(currentVideo.getFileSize())) {
                startPlayback(view, currentVideo);
            }
        } else {
            startPlayback(view, currentVideo);
        }
    }

    /**
     * 真正执行播放的逻辑
     */
    void startPlayback(VideoPlayerView playerView, VideoItem video) {
        if (playerView == null || video == null) {
            return;
        }
        resetByState();

        preparePlayback(playerView, video);
    }

    /**
     * 真正准备播放数据源
     */
    private void preparePlayback(VideoPlayerView playerView, VideoItem video) {
        if (playerView == null || video == null) {
            return;
        }
        if (this.playerView == null) {
            registerReceivers();
        }
        // The error listener is reinstalled on every preparation. A source error for
        // currentVideo's sourceUrl resets the view's player and plays the same video again through
        // play, with the mobile-data check.
        mediaPlayer.setListenerError(new MediaPlayerWrapper.ErrorListener() {

            @Override
            public void onSourceError(String url) {
                if (VideoPlayManager.this.playerView != null && currentVideo != null
                        && TextUtils.equals(url, currentVideo.sourceUrl)) {
                    VideoPlayManager.this.playerView.getMediaPlayer().reset();
                    playerState = PlayerState.RESET;
                    play(VideoPlayManager.this.playerView, currentVideo);
                }
            }

            @Override
            public void onStarted() {
                // Duration and start time recorded here are what pause and updateWatchTime use to
                // add up watched time.
                playerState = PlayerState.STARTED;
                if (currentVideo != null && VideoPlayManager.this.playerView != null) {
                    currentVideo.setDuration(VideoPlayManager.this.playerView.getDuration());
                    currentVideo.setStartTime(SystemClock.elapsedRealtime());
                }
            }
        });

        // A video that completed in the same view with the same source is started again without
        // re-preparing; onCompletion stored position 0, so it restarts from the beginning.
        if (TextUtils.equals(video.getDataSourceUrl(), mediaPlayer.getDataSourcePath())
                && playerView.equals(this.playerView) && playerState == PlayerState.PLAYBACK_COMPLETED) {
            startPlayer();
        } else {
            currentVideo = video;
            this.playerView = playerView;

            // Binds the view and installs the callbacks, sets the source, marks PREPARING and
            // prepares, then starts. If the view's surface is not ready, startPlayer hands the
            // player to the view instead.
            setDataSource(currentVideo.getVideoUrl(), this.playerView, mediaPlayer);
            setDataSource(currentVideo.getDataSourceUrl());

            prepare();

            startPlayer();
        }
    }

    private void cancelPlayerListener() {
        // 连续调用play时，会先回调cancel
        if ((playerState == PlayerState.STARTING || playerState == PlayerState.PREPARED
                || playerState == PlayerState.PREPARING || playerState == PlayerState.ERROR)
                && playerListener != null) {
            playerListener.onCancel();
        }

    }

    /**
     * Any state from preparing through started counts as busy; PAUSED or PLAYBACK_COMPLETED do
     * not.
     */
    private boolean isBusy() {
        return playerState == PlayerState.STARTING || playerState == PlayerState.STARTED
                || playerState == PlayerState.PREPARED || playerState == PlayerState.PREPARING;
    }

    /**
     * 暂停当前播放的视频
     */
    public void stopCurrent() {
        if (mediaPlayer == null) {
            return;
        }

        if (standalone) {
            pause();
        } else {
            pauseVideo(currentVideo);
        }
    }

    /**
     * In list mode it pauses only when the given video matches currentVideo by url, or when there
     * is no current video.
     */
    public void pauseVideo(VideoItem video) {
        if (video == null || mediaPlayer == null || playerView == null) {
            return;
        }
        if (standalone) {
            pause();
        } else if (currentVideo == null
                || TextUtils.equals(video.getVideoUrl(), currentVideo.getVideoUrl())) {
            pause();
        }
    }

    /**
     * Stricter than pauseVideo: in list mode the view must also be the bound one, the player must
     * actually be playing, and no pause may already be in progress.
     */
    public void pauseIfPlaying(VideoItem video, final VideoPlayerView view) {
        if (video == null || mediaPlayer == null || playerView == null) {
            return;
        }
        if (standalone) {
            pause();
        } else if (currentVideo != null
                && TextUtils.equals(video.getVideoUrl(), currentVideo.getVideoUrl())
                && view == playerView) {
            if (mediaPlayer.isPlaying() && playerState != PlayerState.PAUSING) {
                pause();
            }
        }
    }

    /**
     * Saves the resume position under the url and adds the running span to playedTime. For
     * example, startTime 10000, now 25000 and playedTime 3000 give 18000. startTime is then set to
     * 0 so the span is not counted twice. Any exception is swallowed.
     */
    public void pause() {
        try {
            if (playerView == null || mediaPlayer == null || !isPlayingVideo(currentVideo)) {
                return;
            }
            mediaPlayer.pause();
            playerState = PlayerState.PAUSED;
            if (currentVideo != null && playerView.getMediaPlayer() != null) {
                playPositions.put(currentVideo.getVideoUrl(), mediaPlayer.getCurrentPosition());
                if (currentVideo.getStartTime() != 0) {
                    currentVideo.setPlayedTime((int) (SystemClock.elapsedRealtime() - currentVideo.getStartTime())
                            + currentVideo.getPlayedTime());
                    currentVideo.setStartTime(0);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * In list mode a video still in STARTING counts as playing, so a second start of it is refused
     * by startVideo.
     */
    public boolean isPlayingVideo(VideoItem video) {
        if (video == null || mediaPlayer == null || playerView == null) {
            return false;
        }

        if (standalone) {
            return mediaPlayer.isPlaying();
        }

        if (currentVideo != null
                && TextUtils.equals(video.getVideoUrl(), currentVideo.getVideoUrl())) {
            return mediaPlayer.isPlaying() || playerState == PlayerState.STARTING;
        }
        return false;
    }

    /**
     * In list mode PAUSING and PAUSED as tracked here count as paused even when the wrapper does
     * not yet report it.
     */
    public boolean isPausedVideo(VideoItem video) {
        if (video == null) {
            return false;
        }

        if (playerView == null || mediaPlayer == null) {
            return false;
        }

        if (standalone) {
            return mediaPlayer.isPaused();
        }
        if (currentVideo == null) {
            return false;
        }
        if (TextUtils.equals(video.getVideoUrl(), currentVideo.getVideoUrl())) {
            return mediaPlayer.isPaused() || playerState == PlayerState.PAUSING || playerState == PlayerState.PAUSED;
        }
        return false;
    }

    /**
     * Starts currentVideo in the bound view again, with the mobile-data check.
     */
    public void replay() {
        startVideo(currentVideo, playerView,true);
    }

    /**
     * List-mode entry point; standalone mode delegates to playVideo. Unlike playVideo it does not
     * create a new PlayUiState.
     */
    public void startVideo(VideoItem video, VideoPlayerView view, boolean showTips) {
        if (!Utility.NetworkUtils.isNetworkAvailable(appContext)) {
            Utility.ToastUtils.showToast(appContext,
                    appContext.getResources().getString(ResourceIds.StringIds.video_play_network_hint), true);
            return;
        }
        if (standalone) {
            playVideo(video, view, showTips);
            return;
        }
        if (video == null || isPlayingVideo(video)) {
            return;
        }
        if (currentVideo != null && !TextUtils.isEmpty(currentVideo.videoId)
                && !TextUtils.equals(currentVideo.videoId, video.videoId)) {
            addToHistory(currentVideo.copy());
        }
        // Must be computed before currentVideo is replaced, otherwise the urls would always match.
        boolean sameSource = currentVideo != null
                && TextUtils.equals(currentVideo.getVideoUrl(), video.getVideoUrl());
        currentVideo = video;
        currentPlayKey = video.getVideoUrl();
        // 判断网络---
        if (showTips) {
            if (checkNetworkAllowed(currentVideo.getFileSize())) {
                if (sameSource) {
                    resumeForView(video.getVideoUrl(), view);
                } else {
                    startPlayback(view, currentVideo);
                }
            }
        } else if (sameSource) {
            resumeForView(video.getVideoUrl(), view);
        } else {
            startPlayback(view, currentVideo);
        }
    }

    /**
     * Falls back to a full startPlayback when the url differs or a different view is given.
     */
    public void resumeForView(String videoUrl, VideoPlayerView vPlayerView) {
        // 同一视频且同一播放器View时直接start，否则先根据播放器的状态重置实例再start
        if (currentVideo == null) {
            return;
        }
        // The same URL in the same view resumes. Otherwise the player is reset by state and the
        // data source is set again for the given view.
        if (TextUtils.equals(videoUrl,currentVideo.getVideoUrl()) && vPlayerView != null && vPlayerView.equals(playerView)) {
            startPlayer();
        } else {
            startPlayback(vPlayerView, currentVideo);
        }
    }

    /**
     * Returns true when today's opt-out date is saved, on Wi-Fi, or when the play setting equals
     * 1. Otherwise it shows the dialog on a mobile network or a toast without a network, and
     * returns false.
     */
    private boolean checkNetworkAllowed(long fileSize) {
        String notifyDate = CoreInterface.getFactory().getDefaultAppSettings().getString("not_notify_today", "");

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        if (formatter.format(new Date(System.currentTimeMillis())).equals(notifyDate)) {
            return true;
        }

        if (Utility.NetworkUtils.isNetworkAvailable(appContext) && Utility.NetworkUtils.isWifiNetwork(appContext)) {
            return true;
        }

        if (Utility.NetworkUtils.isNetworkAvailable(appContext)) {
            if (ConfigUtils.getVideoPlaySetting(appContext) == 1) {
                return true;
            }
            
            showMobileDataDialog(fileSize);
        } else {
            Utility.ToastUtils.showToast(appContext,
                    appContext.getResources().getString(ResourceIds.StringIds.video_play_network_hint), true);
        }
        return false;
    }

    /**
     * 根据播放器实例的状态重置实例
     */
    public void resetByState() {
        if (playerState == null || mediaPlayer == null || playerView == null) {
            return;
        }
        switch (playerState) {
            case INITIALIZED:
            case PREPARING:
            case PREPARED:
            case STARTING:
            case RESUMING:
            case RESUMED: {
                if (currentVideo == null) {
                    return;
                }
                stopMediaPlayer();
                break;
            }
            case STARTED: {
                if (currentVideo == null) {
                    return;
                }
                // A STARTED state whose wrapper is no longer playing is left untouched.
                if (mediaPlayer.isPlaying()) {
                    stopMediaPlayer();
                    mediaPlayer.reset();
                }
                break;
            }
            case SETTING_DATA_SOURCE:
            case DATA_SOURCE_SET:
            case STOPPING:
            case STOPPED: {
                if (currentVideo == null) {
                    return;
                }
                mediaPlayer.stop();
                break;
            }
            case ERROR: {
                if (currentVideo == null) {
                    return;
                }
                mediaPlayer.reset();
                break;
            }
            case RESETTING:
            case RESET: {
                if (currentVideo == null) {
                    return;
                }
                mediaPlayer.reset();
                break;
            }
            case RELEASING:
            case RELEASED: {
                if (currentVideo == null) {
                    return;
                }
                // A released wrapper cannot be reused, so a new one is created before a source is
                // set.
                mediaPlayer = new MediaPlayerWrapper("", appContext);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Ignored until a current video and a bound view exist. Reaching STARTED records the playing
     * url as currentPlayKey.
     */
    public void setPlayerState(VideoPlayerView playerView, PlayerState state) {
        Log.d("MediaPlayerWrapper", "setVideoPlayerState--->" + state);
        if (currentVideo == null || this.playerView == null) {
            return;
        }
        if (state == PlayerState.STARTED) {
            currentPlayKey = currentVideo.getVideoUrl();
        }
        playerState = state;
    }

    public VideoItem getCurrentVideo() {
        return currentVideo;
    }

    public String getCurrentPlayKey() {
        return currentPlayKey;
    }

    /**
     * Returns true only when the given video matches currentVideo by url, a view is bound, and the
     * player is PREPARING; in that case it resets the player.
     */
    public boolean resetIfPreparing(VideoItem video) {
        synchronized (lock) {
            if (currentVideo == null
                    || !TextUtils
                            .equals(video.getVideoUrl(), currentVideo.getVideoUrl())) {
                return false;
            }
            if (playerView != null && playerState == PlayerState.PREPARING) {
                resetByState();
                return true;
            }
            return false;
        }
    }

    /**
     * Statistics upload and the view's quit both run through Utility.executeSafeAsyncTask rather
     * than on the calling thread.
     */
    public synchronized void release() {
        try {
            Utility.executeSafeAsyncTask(new Runnable() {

                @Override
                public void run() {
                    uploadStatistics(true);
                }
            });
            EventManager.getInstance(appContext.getApplicationContext()).unregister(
                    "com.baidu.appsearch.app.background", backgroundListener);

            ((Application) appContext.getApplicationContext())
                    .unregisterActivityLifecycleCallbacks(VideoPlayManager.this);
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught below. As the last call in the block, it runs after the other
            // unregistrations.
            appContext.getApplicationContext().unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
        }

        Utility.executeSafeAsyncTask(new Runnable() {

            @Override
            public void run() {
                if (playerView != null) {
                    playerView.quit();
                }
            }
        });
    }

    /**
     * Returns false when disconnected, when the play setting is 3, or when it is 2 and the network
     * type name is not WF; any other setting value allows playback.
     */
    public boolean isPlayAllowed() {
        // 网络未接通，无权限
        if (!Utility.NetworkUtils.isConnected(appContext)) {
            return false;
        }

        // 设置中设置不播放视频，没有权限
        if (ConfigUtils.getVideoPlaySetting(appContext) == 3) {
            return false;
        }

        // 仅wifi下播放，wifi未连接，无权限
        if (ConfigUtils.getVideoPlaySetting(appContext) == 2
                && !TextUtils.equals(Utility.NetworkUtils.getNetworkTypeName(appContext), "WF")) {
            return false;
        }

        return true;
    }

    /**
     * Lifecycle callbacks arrive for every activity of the application, so paused is changed only
     * for the host activity. Standalone mode also re-registers the receiver here once a view is
     * bound.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // 独立播放器的处理逻辑
        if (standalone) {
            if (playerView != null && !receiverRegistered) {
                appContext.getApplicationContext().registerReceiver(networkReceiver,
                        networkFilter);
                receiverRegistered = true;
            }

            if (activity == this.activity) {
                paused = false;
            }
            return;
        }

        if (activity == this.activity) {
            paused = false;
        }
    }

    /**
     * List-mode counterpart of the re-registration that onActivityResumed does for standalone
     * mode.
     */
    public void registerReceiverIfNeeded() {
        if (standalone) {
            return;
        }

        if (playerView != null && !receiverRegistered) {
            appContext.getApplicationContext().registerReceiver(networkReceiver, networkFilter);
            receiverRegistered = true;
        }
    }

    /**
     * The receiver is unregistered when any activity pauses, while paused is set only for the host
     * activity.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if (receiverRegistered) {
                appContext.getApplicationContext().unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {

        }
        if (activity == this.activity) {
            paused = true;
        }

    }

    public void unregisterNetworkReceiver() {
        try {
            if (receiverRegistered) {
                appContext.getApplicationContext().unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * When the bound view belongs to the destroyed activity, its player releases the view and the
     * manager releases itself.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // 如果当前activity所依赖的播放器view不为空,且就是传入的activity，就release
        if (Utility.ActivityUtils.isViewInActivity(playerView, activity) && playerView != null) {
            MediaPlayerWrapper mPlayer = playerView.getMediaPlayer();
            if (mPlayer != null) {
                mPlayer.releaseView();
            }
            release();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // nothing to do
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // nothing to do
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // nothing to do

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // nothing to do

    }

    /**
     * Binds the view to the url and installs the callback that turns wrapper events into
     * playerState changes and forwards them to playerListener; it is called with the mediaPlayer
     * field as the player argument.
     */
    private void setDataSource(String url, VideoPlayerView playerView, MediaPlayerWrapper player) {
        playerView.init(url, player);

        // 设置播放器的监听器
        mediaPlayer.setMediaPlayerListener(new MediaPlayerWrapper.PlayerCallback() {

            @Override
            public boolean onError(final int what, final int extra, final Object obj) {

                playerState = PlayerState.ERROR;
                // Saving the position lets a later start resume where the error happened.
                playPositions.put(currentVideo.getVideoUrl(), mediaPlayer.getCurrentPosition());
                // An error whose what equals 1 only marks ERROR; other values are forwarded and
                // the wrapper is replaced.
                if (what != 1 && playerListener != null) {
                    playerListener.onError(what, extra, obj);
                    resetPlayer();
                }
                return true;
            }

            @Override
            public void onCompletion() {
                Log.v("MediaPlayerWrapper", "onVideoCompletionMainThread");
                playerState = PlayerState.PLAYBACK_COMPLETED;
                if (currentVideo != null) {
                    // Position 0 makes the next start begin at the start. Marking the video
                    // completed keeps addToHistory from merging later time into this entry.
                    playPositions.put(currentVideo.getVideoUrl(), 0);
                    currentVideo.setPlayedTime(mediaPlayer.getDuration());

                    currentVideo.setCompleted(true);
                    addToHistory(currentVideo.copy());
                }
                if (playerListener != null) {
                    playerListener.onCompletion();
                }
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                // Size reports with a zero width or height are not forwarded.
                if (width == 0 || height == 0) {
                    return;
                }

                if (playerListener != null) {
                    playerListener.onVideoSizeChanged(player, width, height);
                }
            }

            @Override
            public void onPlay() {
                playerState = PlayerState.STARTED;
                if (playerListener != null) {
                    playerListener.onPlay();
                }
            }

            @Override
            public void onPrepareing() {
                if (playerListener != null) {
                    playerListener.onPrepareing();
                }
            }

            @Override
            public void onPause() {
                if (playerListener != null) {
                    playerListener.onPause();
                }
            }

            @Override
            public void onCancel() {
                if (playerListener != null) {
                    playerListener.onCancel();
                }
            }

            @Override
            public void onVideoPlayTimeChanged(int cur, int duration,
                    int percentage) {
                if (playerListener != null) {
                    playerListener.onVideoPlayTimeChanged(cur, duration, percentage);
                }
            }

            @Override
            public void onStopped() {
                if (playerListener != null) {
                    playerListener.onStopped();
                }
            }

        });
        Log.v("MediaPlayerWrapper", "<< createNewPlayerInstance");
    }

    /**
     * Failures are swallowed and prepare still runs; prepare's own catch then reports onStopped.
     */
    private void setDataSource(final String url) {

        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
        }

    }

    private void prepare() {
        try {
            Log.v("MediaPlayerWrapper", ">> prepare ");

            // PREPARING is set before the call so isBusy and resetIfPreparing see the preparation.
            // On failure the state falls back to IDLE and onStopped is posted to the main thread.
            playerState = PlayerState.PREPARING;

            mediaPlayer.prepare();
        } catch (Exception e) {
            playerState = PlayerState.IDLE;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onStopped();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the player is already playing or nothing is bound.
     */
    private void startPlayer() {
        if (mediaPlayer == null || playerView == null || currentVideo == null || mediaPlayer.isPlaying()) {
            return;
        }
        if (playerView.isAvailable()){
            int pos = 0;
            // containsKey is checked first because unboxing a missing Integer from get would
            // throw.
            if (playPositions.containsKey(currentVideo.getVideoUrl())) {
                pos = playPositions.get(currentVideo.getVideoUrl());
            }
            try {
                mediaPlayer.start(pos);
            } catch (Exception e) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (playerListener != null) {
                            playerListener.onStopped();
                        }
                    }
                });
            }
        } else {
            playerView.setPendingMedia(mediaPlayer);
        }
    }

    /**
     * A failed stop is reported to the listener as onStopped on the main thread.
     */
    private void stopMediaPlayer() {
        try {
            Log.v("MediaPlayerWrapper", ">> stop ");
            mediaPlayer.stop();
        } catch (Exception e) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onStopped();
                    }
                }
            });
        }

    }

    /**
     * The checkbox starts checked; confirming while checked stores today's date, which
     * checkNetworkAllowed and the receiver read to skip the prompt for the rest of the day.
     */
    private void showMobileDataDialog(long fileSize) {
        View content = LayoutInflater.from(appContext).inflate(ResourceIds.LayoutIds.dialog_checkbox,
                null);

        final TextCheckBox checkBox = (TextCheckBox) content.findViewById(ResourceIds.ViewIds.checkbox);
        checkBox.setChecked(true);

        String msg = appContext.getResources().getString(ResourceIds.StringIds.video_no_size);
        String videoSize = appContext.getResources().getString(ResourceIds.StringIds.video_play_use_mobile_data);
        // With a known size the message becomes the mobile-data text plus the formatted size plus
        // the unit text; a size of 0 keeps the generic message.
        if (fileSize != 0) {
            videoSize = videoSize + Utility.FileUtils.formatFileSize(fileSize);
            videoSize = videoSize + appContext.getResources().getString(ResourceIds.StringIds.mobile_net_data);
            msg = videoSize;
        }

        checkBox.setText(appContext.getResources().getString(ResourceIds.StringIds.not_notify_today));

        final CommonDialog dialog = new CommonDialog.Builder(appContext, activity)
                .setCustomView(content)
                .setMessage(msg)
                .setNegativeButton(appContext.getResources().getString(ResourceIds.StringIds.cancel_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (playCallback != null) {
                                    playCallback.onPlayCanceled();
                                }

                            }
                        })
                .setPositiveButton(appContext.getResources().getString(ResourceIds.StringIds.video_play_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (checkBox.isChecked()) {
                                    SimpleDateFormat formatter = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    Date date = new Date(System.currentTimeMillis());
                                    CoreInterface.getFactory().getDefaultAppSettings()
                                            .putString("not_notify_today", formatter.format(date));
                                }
                                if (playCallback != null) {
                                    playCallback.onPlayConfirmed();
                                }
                            }
                        }).build();
        // Touching outside cannot dismiss the dialog, so the user answers through a button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back reports a cancel, and returning false leaves the default back handling to
                // close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (playCallback != null) {
                        playCallback.onPlayCanceled();
                    }
                }
                return false;
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Only a current video that is playing or paused is recorded; a playing one first has its
     * running span added to playedTime.
     */
    private void updateWatchTime() {
        if (playerView == null || playerView.getMediaPlayer() == null) {
            return;
        }
        if (!isPausedVideo(currentVideo) && !isPlayingVideo(currentVideo)) {
            return;
        }
        MediaPlayerWrapper mPlayer = playerView.getMediaPlayer();
        if (playerView.getMediaPlayer().isPlaying()) {
            if (currentVideo.getStartTime() != 0) {
                currentVideo.setPlayedTime((int) (SystemClock.elapsedRealtime() - currentVideo.getStartTime())
                        + currentVideo.getPlayedTime());
                currentVideo.setStartTime(0);
            }
        }
        addToHistory(currentVideo.copy());
    }

    /**
     * History is newest first. A new entry for the same url as an unfinished latest entry is
     * merged into it; for example, 5000 plus 3000 gives 8000 with no new row.
     */
    private void addToHistory(VideoItem videoItem) {
        if (videoItem == null) {
            return;
        }

        if (standalone) {
            return;
        }

        if (historyList.size() == 0) {
            historyList.add(0, videoItem);
            return;
        }

        // 与最近一条是同一个未播完的视频时累加观看时长
        VideoItem lastVideo = historyList.get(0);
        if (lastVideo != null
                && TextUtils.equals(lastVideo.getVideoUrl(), videoItem.getVideoUrl())
                && !lastVideo.isCompleted()) {
            lastVideo.setPlayedTime(videoItem.getPlayedTime() + lastVideo.getPlayedTime());
        } else {
            historyList.add(0, videoItem);
        }
    }

    /**
     * With save true, the current watch time is recorded first. All entries are sent as one JSON
     * array under 0112800, then the list is cleared and currentVideo's playedTime is reset so
     * reported time is not sent again.
     */
    private void uploadStatistics(boolean save) {
        if (save) {
            updateWatchTime();
        }

        if (Utility.CollectionUtils.isEmpty(historyList)) {
            return;
        }

        // A CopyOnWriteArrayList iterator works on a snapshot, so adds from another thread do not
        // disturb this loop.
        Iterator<VideoItem> iter = historyList.iterator();
        JSONArray array = new JSONArray();

        while (iter.hasNext()) {
            JSONObject data = iter.next().toStatisticJson();
            array.put(data);
        }
        Log.d("0112800", "statistic data--->" + array.toString());
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticRealtime("0112800", array.toString());

        currentVideo.setPlayedTime(0);
        historyList.clear();
    }

    /**
     * Receives the mobile-data dialog's answer: onPlayConfirmed from the positive button,
     * onPlayCanceled from the negative button or the back key.
     */
    public interface VideoPlayListener {

        void onPlayConfirmed();

        void onPlayCanceled();
    }
}
