package com.baidu.appsearch.imageloaderframework.model;

import com.bumptech.glide.c.c.g;

/**
 * 定义加载本地图片的数据model
 */
public class ApkModel extends g {

    public ApkModel(String name) {
        // Adds no state; the name is passed through unchanged.
        super(name);
    }
}
