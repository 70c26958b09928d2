package com.baidu.appsearch.imageloaderframework.options;

/**
 * 相关逻辑: 设置相关回调的时候, 请使用此接口
 */
public interface ImageLoadListener {

}
