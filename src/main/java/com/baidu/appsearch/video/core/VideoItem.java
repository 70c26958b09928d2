package com.baidu.appsearch.video.core;

import android.text.TextUtils;

import com.baidu.appsearch.video.ui.PlayUiState;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 播放器一侧的视频：地址、大小，以及本次观看的起始时间、累计时长和是否播完
 */
public class VideoItem implements Serializable {
    public String videoId;
    public String videoUrl;
    /** 实际播放的地址，空时用 videoUrl */
    public String playUrl;
    /** 出错时重试所对应的数据源地址 */
    public String sourceUrl;
    public long fileSize;
    public PlayUiState playState = new PlayUiState();
    private int duration;
    private long startTime;
    private int playedTime;
    private boolean completed;

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Priority is sourceUrl, then playUrl, then videoUrl. Empty strings count as unset.
     */
    public String getDataSourceUrl() {
        if (!TextUtils.isEmpty(sourceUrl)) {
            return sourceUrl;
        }
        return TextUtils.isEmpty(playUrl) ? videoUrl : playUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setPlayUiState(PlayUiState state) {
        playState = state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** 观看记录用的副本 */
    public VideoItem copy() {
        // playState is not copied; the copy keeps the new PlayUiState from the field initializer.
        VideoItem item = new VideoItem();
        item.videoId = videoId;
        item.videoUrl = videoUrl;
        item.playUrl = playUrl;
        item.sourceUrl = sourceUrl;
        item.fileSize = fileSize;
        item.duration = duration;
        item.startTime = startTime;
        item.playedTime = playedTime;
        item.completed = completed;
        return item;
    }

    /** 观看统计：视频、时长、已看时长、是否播完 */
    public JSONObject toStatisticJson() {
        // startTime and fileSize are not reported, and completed is written as 1 or 0. A
        // JSONException skips the remaining keys, but the partial object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("id", videoId);
            json.put("url", videoUrl);
            json.put("duration", duration);
            json.put("playtime", playedTime);
            json.put("completed", completed ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
