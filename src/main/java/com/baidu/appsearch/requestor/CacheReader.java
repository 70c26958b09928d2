package com.baidu.appsearch.requestor;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 在后台线程读取请求缓存：原始流缓存回调onStream，文本缓存回调onContent，读取失败回调onError
 */
class CacheReader extends Thread {

    /**
     * Each read ends in exactly one of these callbacks. All of them run on the reader thread.
     */
    interface CacheReadCallback {
        void onContent(String content);

        void onStream(InputStream in);

        void onError(int errorCode);
    }

    private final AssetFileCache mCache;
    private final CacheReadCallback mCallback;

    CacheReader(AssetFileCache cache, CacheReadCallback callback) {
        mCache = cache;
        mCallback = callback;
    }

    @Override
    public void run() {
        if (mCache.isRaw()) {
            InputStream in = null;
            try {
                in = new FileInputStream(mCache.file);
                // The stream is closed as soon as onStream returns, so it must be read inside the
                // callback.
                mCallback.onStream(in);
            } catch (Exception e) {
                // Failing to open the file and an exception thrown from onStream both report -1.
                mCallback.onError(-1);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            String content = mCache.readContent();
            // readContent returning null reports -1, the same code as a raw read failure.
            if (content == null) {
                mCallback.onError(-1);
            } else {
                mCallback.onContent(content);
            }
        }
    }
}
