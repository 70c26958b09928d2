package com.baidu.appsearch.coreservice.interfaces.c;

/**
 * Exposes the name, address, icon and title of one item, plus a way to clear that data.
 */
public interface ItemInfoSource {

    /**
     * 获取名称
     * @return 名称
     */
    String getName();

    /**
     * 获取地址
     * @return 地址
     */
    String getUrl();

    /**
     * 获取图标
     * @return 图标
     */
    String getIcon();

    /**
     * 获取标题
     * @return 标题
     */
    String getTitle();

    /**
     * 清除数据
     */
    void clear();

}
