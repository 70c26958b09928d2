/*
 * Adds a VideoPlayManager bound to the list's RecyclerView and ties playback to container focus.
 * Gaining focus resumes play and registers its network receiver when allowed; losing focus stops
 * the current video and unregisters the receiver. A local data refresh event, registered in
 * initViews and unregistered in onDestroyView, updates the load-more and empty views from the
 * adapter's item count.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.video.core.VideoPlayManager;

import java.util.ArrayList;

/**
 * 带有视频播放功能的列表容器
 */
public class VideoListContainer extends CommonListContainer {
    protected VideoPlayManager videoPlayer;
    protected boolean hasFocus = false;
    /**
     * Starts true and is set before the super calls in onGetFocus and onLostFocus, so code reached
     * from those calls already sees the new focus state.
     */
    protected boolean focusLost = true;

    @Override
    protected void initViews() {
        super.initViews();
        // Created after super.initViews because it needs the RecyclerView made there.
        videoPlayer = new VideoPlayManager(getActivity(), mRecyclerView);
        EventManager.getInstance(getContext()).register(
                "com.baidu.sowhat.user.local.data.refresh", refreshListener);
    }

    public VideoPlayManager getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void handleResult(int requestType, ArrayList<CommonItemInfo> resultList,
            AbstractRequestor requestor) {
        super.handleResult(requestType, resultList, requestor);
    }

    @Override
    protected void handleError(int requestType, AbstractRequestor requestor, int errorCode) {
        super.handleError(requestType, requestor, errorCode);
    }

    @Override
    public void onGetFocus() {
        focusLost = false;
        super.onGetFocus();
        // Replay and receiver registration happen only when isPlayAllowed is true, while
        // onLostFocus undoes both whenever the player exists.
        if (videoPlayer != null && videoPlayer.isPlayAllowed()) {
            videoPlayer.replay();
            videoPlayer.registerReceiverIfNeeded();
        }
    }

    @Override
    public void onLostFocus() {
        focusLost = true;
        super.onLostFocus();
        if (videoPlayer != null) {
            videoPlayer.stopCurrent();
            videoPlayer.unregisterNetworkReceiver();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance(getContext()).unregister(
                "com.baidu.sowhat.user.local.data.refresh", refreshListener);
    }

    private EventListener refreshListener = new EventListener() {
        @Override
        public void onEvent(String eventType, Bundle bundle) {
            if (eventType.equals("com.baidu.sowhat.user.local.data.refresh")) {
                refreshEmptyState();
            }
        }
    };

    public void refreshEmptyState() {
        // Under 4 items the load-more footer is hidden, and with 0 items the loading view also
        // shows its empty state. For example, 2 items hides only the footer.
        if (getAdapter().getData().size() < 4) {
            loadMoreView.hide();
        }
        if (getAdapter().getData().size() == 0) {
            loadingView.onEmpty();
        }
    }
}
