package com.baidu.appsearch.imageloaderframework.progress;

import com.baidu.appsearch.imageloaderframework.options.ImageLoadListener;

/**
 * 图片加载进度回调
 */
public interface ProgressListener extends ImageLoadListener {
    /**
     * Called as bytes arrive. isComplete marks the final call of a load.
     */
    void onProgress(boolean isComplete, int percentage, long bytesRead, long totalBytes);
}
