/*
 * Wraps a local icon source string as a Glide URL model that LocalModelLoader accepts.
 */
package com.baidu.appsearch.imageloaderframework.model;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 定义加载本地图片的数据model
 */
public class ApkModel extends GlideUrl {

    public ApkModel(String name) {
        super(name);
    }
}
