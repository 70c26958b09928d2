package com.baidu.appsearch.coreservice.interfaces.impl;

import com.baidu.appsearch.coreservice.interfaces.c.ItemInfoSource;
import com.baidu.appsearch.location.AppActionSource;
import com.baidu.appsearch.location.LocationCache;

/**
 * item info 接口的实现类
 */
public class SystemInfoAdapter implements ItemInfoSource {

    /**
     * 主要来源
     */
    private LocationCache primary;

    /**
     * 次要来源
     */
    private AppActionSource secondary;

    /**
     * 构造函数
     *
     * @param primary   主要数据来源
     * @param secondary 次要数据来源
     */
    public SystemInfoAdapter(LocationCache primary, AppActionSource secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public String getCurrentCity() {
        // Fields are mapped across: name comes from the location detail, title from the province,
        // url from the longitude, and icon from the latitude strings.
        return primary.getDetail();
    }

    @Override
    public String getTitle() {
        return primary.getProvince();
    }

    @Override
    public String getUrl() {
        return primary.getLongitudeString();
    }

    @Override
    public String getIcon() {
        return primary.getLatitudeString();
    }

    @Override
    public void refreshLocation() {
        // Clears the known location, so the next read requests a new one.
        secondary.clear();
    }
}
