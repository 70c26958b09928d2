package com.baidu.appsearch.downloadcenter;

/**
 * 下载中心滚动列表的一项：viewType 1 为下载图标，2 为下载中的应用
 */
public class ListItem<T> {
    /**
     * Callers test for 1 and 2 only. data is a DownloadAppInfo only when viewType is 2.
     */
    public int viewType;
    public T data;
}
