package com.baidu.appsearch.floatview.baywindow;

/**
 * 小程序定义接口。
 */
public interface FloatViewItem {
    /**
     *显示方法
     */
    public void show();

    /**
     *隐藏方法
     */
    public void hide();
}
