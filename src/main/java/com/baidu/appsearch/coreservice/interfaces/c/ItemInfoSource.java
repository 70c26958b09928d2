package com.baidu.appsearch.coreservice.interfaces.c;

/**
 * 定位信息：当前城市、经纬度和省份，以及重新定位。
 */
public interface ItemInfoSource {

    /**
     * 获取当前城市
     * @return 当前城市
     */
    String getCurrentCity();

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
     * 重新定位
     */
    void refreshLocation();

}
