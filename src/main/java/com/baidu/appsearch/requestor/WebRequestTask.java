package com.baidu.appsearch.requestor;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

/**
 * 网络请求的公共定义：请求方式，以及读取响应时共用的字节数组池
 */
public final class WebRequestTask {

    public enum RequestType {
        GET, POST, HEAD
    }

    /**
     * One pool for all requests, created on first use under the class lock.
     */
    private static ArrayPool sBufferPool;

    private WebRequestTask() {
    }

    public static synchronized ArrayPool getBufferPool() {
        if (sBufferPool == null) {
            sBufferPool = new LruArrayPool();
        }
        return sBufferPool;
    }
}
