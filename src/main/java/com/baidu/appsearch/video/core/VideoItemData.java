package com.baidu.appsearch.video.core;

/**
 * 列表中可预加载的视频数据
 */
public interface VideoItemData {
    /**
     * The address used to preload this item's video.
     */
    String getVideoUrl();
}
