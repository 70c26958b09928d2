/*
 * Holds a serializable snapshot of player UI data: a scale value, a playback state code that
 * starts at 1 (stopped), and a width and height.
 */
package com.baidu.appsearch.video.ui;

import java.io.Serializable;

/**
 * 用于记录播放器所需要的UI和属性的内部模型.
 */
public class PlayUiState implements Serializable{
    /**
     * 拉伸方向
     */
    private int scale = 1;
    /**
     * 播放状态：0 播放中，1 停止，2 出错，3 暂停，5 准备中，6 播完，7 取消
     */
    private int state = 1;
    private int width;
    private int height;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The plain size and video size accessors read and write the same two fields, so setSize and
     * setVideoSize have the same effect.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public void setVideoSize(int width, int height) {
        setSize(width, height);
    }
}
