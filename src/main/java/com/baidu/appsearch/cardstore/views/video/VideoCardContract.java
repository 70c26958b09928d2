package com.baidu.appsearch.cardstore.views.video;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

/**
 * 带视频的卡片数据：视频信息与关联的应用
 */
public interface VideoCardContract {

    /**
     * Both defaults return null, so callers must handle cards without an app or video.
     */
    default SrvAppInfo getApp() {
        return null;
    }

    default VideoInfo getVideoInfo() {
        return null;
    }
}
