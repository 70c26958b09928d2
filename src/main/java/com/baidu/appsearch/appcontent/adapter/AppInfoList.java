/*
 * Supplies the addAll that KeyedList refuses, storing each SrvAppInfo under its own getKey()
 * through putItem, in list order.
 */
package com.baidu.appsearch.appcontent.adapter;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.util.List;

public class AppInfoList extends KeyedList<SrvAppInfo> {
    @Override
    public void addAll(List<SrvAppInfo> appInfos) {
        for (SrvAppInfo appInfo : appInfos) {
            putItem(appInfo.getKey(), appInfo);
        }
    }
}
