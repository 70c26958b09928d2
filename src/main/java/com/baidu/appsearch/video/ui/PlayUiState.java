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
     * Set only together through setSize; both are 0 until then.
     */
    private int width;
    private int height;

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

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
