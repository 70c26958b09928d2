/*
 * A plain holder implementing VideoCardContract for a video player and its play UI state, with
 * auto-play starting as the inverse of DensityUtils.configFlag.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.cardstore.views.video.VideoCardContract;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.video.ui.PlayUiState;

public class VideoContainerHolder implements VideoCardContract {
    public VideoInfo2 videoPlayer;
    public Boolean autoPlayEnabled = !DensityUtils.configFlag;
    public PlayUiState videoView = new PlayUiState();
}
