/*
 * A TextureView that shows a MediaPlayerWrapper's output and sizes itself to fit the video's
 * aspect ratio. init attaches a wrapper and, if the surface already exists, hands it over at once;
 * otherwise onSurfaceTextureAvailable passes the surface when it appears. That callback also marks
 * the surface ready in a ReadyForPlaybackIndicator and, once the indicator reports ready, starts
 * any pending media at the position stored in VideoPlayManager.playPositions for the current video
 * id. Destroying the surface clears readiness and the pending media and sets the destroyed flag.
 * The three resize methods compute layout params from cached video and screen sizes and post them
 * to the view's message queue.
 */
package com.baidu.appsearch.video.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.baidu.appsearch.video.core.VideoPlayManager;

@Keep
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * initView replaces this with the view's toString, the class name plus hash code, so log lines
     * identify the instance.
     */
    private String TAG = "MediaPlayerWrapper";
    private MediaPlayerWrapper mMediaPlayer;
    private PlaybackStateListener mediaPlayerStateListener;
    private boolean mUseCache = true;
    /**
     * Media to start once the surface is ready; it is dropped when the surface is destroyed or the
     * view becomes GONE.
     */
    private MediaPlayerWrapper mPendingMedia;
    public static final boolean DEBUG = false;

    private final ReadyForPlaybackIndicator readyForPlayback = new ReadyForPlaybackIndicator();
    private String mVideoId;
    /**
     * The video, screen, fixed-width and max-height fields cache the last resize inputs so
     * repeated calls with the same values can return early.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mFixWidth;
    private int mMaxHeight;
    private int leftPadding;
    private int rightPadding;
    private boolean isVolumeOpen = true;
    private String playUrlTag;

    public VideoPlayerView(Context context) {
        super(context);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setPendingMedia(MediaPlayerWrapper media) {
        mPendingMedia = media;
    }

    /**
     * END is reported when no wrapper is attached, including after clearPlayerInstance.
     */
    public MediaPlayerWrapper.PlayerState getCurrentState() {
        return mMediaPlayer == null ? MediaPlayerWrapper.PlayerState.END : mMediaPlayer.getCurrentState();
    }

    public String getVideoUrlDataSource() {
        return mMediaPlayer == null ? null : mMediaPlayer.getDataSourcePath();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    public void setPlayUrlTag(String urlTag) {
        this.playUrlTag = urlTag;
    }

    public void reset() {
        checkThread();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    public void release() {
        checkThread();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * After clearAll the reference is dropped, so getDuration then returns 0 and getCurrentState
     * returns END.
     */
    public void clearPlayerInstance() {
        Log.v(TAG, ">> clearPlayerInstance");
        checkThread();
        if (mMediaPlayer != null) {
            mMediaPlayer.clearAll();
            mMediaPlayer = null;
        }
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * instance must be non-null when the surface is already ready, because it is dereferenced
     * here.
     */
    public void init(String videoId, MediaPlayerWrapper instance) {
        mMediaPlayer = instance;
        mVideoId = videoId;
        if (readyForPlayback.isSurefaceViewReady()) {
            mMediaPlayer.setSurfaceTexture(getSurfaceTexture());
        }
    }

    public void setVolume(boolean isOpen) {
        isVolumeOpen = isOpen;
        if (mMediaPlayer != null) {
            mMediaPlayer.applyVolumeSetting(isVolumeOpen);
        }
    }

    private void initView() {
        // Surface callbacks are registered only outside the layout editor, so previews never reach
        // the playback code.
        if (!isInEditMode()) {
            TAG = this + "";
            Log.v(TAG, "initView");
            super.setSurfaceTextureListener(this);
        }
    }

    @SuppressLint("NewApi")
    public void setRoundRaduis(final int radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setRoundRect(0, 0, getWidth(), getHeight(), radius);
                    }
                }
            });
            setClipToOutline(true);
        }
    }

    public void setMediaPlayerStateListener(PlaybackStateListener l) {
        mediaPlayerStateListener = l;
    }

    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Each call starts a new background thread; the null check and the seek both run there, and
     * any exception is printed rather than thrown to the caller.
     */
    public void seekToPercent(final int percent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    try {
                        mMediaPlayer.seekToPercent(percent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The wrapper gets the surface before readiness is set, so a pending start triggered below
        // already has its output target.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurfaceTexture(surface);
        }
        readyForPlayback.setSurefaceViewReady(true);
        if (readyForPlayback.isReady()) {
            handlePendingStart();
        }
    }

    private void handlePendingStart() {
        if (mPendingMedia != null) {
            // A video with no stored position starts from 0.
            int startPosition = VideoPlayManager.playPositions.containsKey(mVideoId) ?
                    VideoPlayManager.playPositions.get(mVideoId) : 0;
            mPendingMedia.start(startPosition);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        readyForPlayback.setSurefaceViewReady(false);
        mPendingMedia = null;
        mIsDestroy = true;
        // Returning true tells TextureView to release the SurfaceTexture itself.
        surfaceTexture.setOnFrameAvailableListener(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + hashCode();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isInEditMode()) {
            return;
        }
        // Without a pending media, a later surface availability will not start playback
        // automatically.
        if (visibility == GONE) {
            // If we are going away
            mPendingMedia = null;
        }
    }

    private void checkThread() {
    }

    public void setLeftRightOffset(int leftPadding, int rightPadding) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio. sizeChanged and
     * sizeChanged1 are true when the video and screen sizes match the cached ones, and both true
     * means there is nothing to do.
     */
    public void resetVideoSize(int vWidth, int vHeight) {
        if (vWidth == 0 || vHeight == 0) {
            return;
        }
        boolean sizeChanged = (mVideoWidth == vWidth && mVideoHeight == vHeight);
        int scW = getContext().getResources().getDisplayMetrics().widthPixels;
        int scH = getContext().getResources().getDisplayMetrics().heightPixels;
        boolean sizeChanged1 = (scW == mScreenWidth && scH == mScreenHeight);

        if (sizeChanged && sizeChanged1) {
            return;
        }
        mVideoWidth = vWidth;
        mVideoHeight = vHeight;
        mScreenWidth = scW;
        mScreenHeight = scH;
        tag("videoWidth: " + vWidth + " videoHeiht: " + vHeight + " scW: " + scW + " scH:" + scH);
        // The view must already have layout params, since their fields are written directly.
        ViewGroup.LayoutParams params = getLayoutParams();
        // Portrait screen 1080x1920 with a 1280x720 video: 1080/1280*720 = 607, which is at most
        // 1920, so the result is 1080x607. Landscape screen 1920x1080 with a 720x1280 video:
        // 1920/720*1280 = 3413, which exceeds 1080, so the width becomes 1080/1280*720 = 607 and
        // the result is 607x1080.
        int fixHeight = (int) (((double) mScreenWidth / (double) mVideoWidth) * mVideoHeight);
        tag("fixH: " + fixHeight);
        if (fixHeight <= mScreenHeight) {
            int fixScalW = mScreenWidth;
            params.width = fixScalW;
            params.height = fixHeight;
            tag("fixH <= mSH");
        } else {
            tag("fixH > mSh");
            int fixW = (int) (((double) mScreenHeight / (double) mVideoHeight) * mVideoWidth);
            params.width = fixW;
            params.height = mScreenHeight;
            tag("fixW：" + fixW);
        }
        postLayoutParams(params);
    }

    /**
     * Width is fixed at fixWidth and height follows the aspect ratio, capped at the screen height,
     * where the ratio is no longer kept. Example: fixWidth 720 and a 1920x1080 video give
     * 720/1920*1080 = 405, so 720x405. Returns null for a zero dimension or unchanged inputs.
     */
    public ViewGroup.LayoutParams resetVideoSizeFixWidth(int vWidth, int vHeight, int fixWidth) {
        if (vWidth == 0 || vHeight == 0) {
            return null;
        }
        boolean sizeChanged = (mVideoWidth == vWidth && mVideoHeight == vHeight);
        boolean sizeChanged1 = (fixWidth == mFixWidth);

        if (sizeChanged && sizeChanged1) {
            return null;
        }
        mVideoWidth = vWidth;
        mVideoHeight = vHeight;
        mFixWidth = fixWidth;
        tag("videoWidth: " + vWidth + " videoHeiht: " + vHeight + " scW: " + fixWidth);
        ViewGroup.LayoutParams params = getLayoutParams();
        int mh = getCurrentScreenHeight();
        int fixHeight = (int) (((double) mFixWidth / (double) mVideoWidth) * mVideoHeight);
        if (fixHeight >= mh) {
            params.height = mh;
        } else {
            params.height = fixHeight;
        }
        params.width = fixWidth;
        Log.e("dddd", "params.width: " + params.width + " params.height" + params.height);
        postLayoutParams(params);
        return params;
    }

    /**
     * Height is fixed at maxHeight and width follows the aspect ratio. Example: maxHeight 600 and
     * a 1280x720 video give 600/720*1280 = 1066. mMaxHeight is stored before the early return, but
     * only the video size is compared, so a new maxHeight alone does not trigger a relayout.
     */
    public ViewGroup.LayoutParams resetVideoSize(int vWidth, int vHeight, int maxHeight) {
        if (vWidth == 0 || vHeight == 0) {
            return null;
        }
        mMaxHeight = maxHeight;
        boolean sizeChanged = (mVideoWidth == vWidth && mVideoHeight == vHeight);

        if (sizeChanged) {
            return null;
        }
        mVideoWidth = vWidth;
        mVideoHeight = vHeight;
        ViewGroup.LayoutParams params = getLayoutParams();
        int fixW = (int) (((double) maxHeight / (double) mVideoHeight) * mVideoWidth);
        int fixHeight = maxHeight;
        params.width = fixW;
        params.height = fixHeight;
        postLayoutParams(params);
        return params;
    }

    /**
     * Posting defers setLayoutParams to the UI thread's queue; the params object is the view's own
     * and has already been modified in place.
     */
    private void postLayoutParams(final ViewGroup.LayoutParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                setLayoutParams(params);
            }
        });
    }

    void tag(String msg) {
        Log.v("resetVideoSize:", msg);
    }

    /**
     * Reuses the cached video size; after rotation the screen metrics differ from the cache, so
     * the fit is recomputed, while a zero cached size returns early.
     */
    public void onConfigurationChanged() {
        resetVideoSize(mVideoWidth, mVideoHeight);
    }

    public MediaPlayerWrapper getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getCurrentScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public int getCurrentScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Set to true when the surface is destroyed; nothing in this class sets it back to false.
     */
    private boolean mIsDestroy;

    public void setUseCache(boolean useCache) {
        mUseCache = useCache;
    }

    public boolean getIsUseCache() {
        return mUseCache;
    }

    public boolean ismIsDestroy() {
        return mIsDestroy;
    }

    public void quit() {
        if (mMediaPlayer != null) {
            mMediaPlayer.quit();
        }
    }

    /**
     * Completion and error callbacks combined into one type, held through
     * setMediaPlayerStateListener.
     */
    public static interface PlaybackStateListener extends MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    }
}
