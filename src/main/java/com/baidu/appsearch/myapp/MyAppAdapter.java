/*
 * Lists the apps in the ignored-updates list that still have an update available, as rows of this
 * list adapter. loadData rebuilds both lists from the app manager and then calls refreshItems,
 * which wraps each app in an item and replaces the adapter's contents. The constructor runs
 * loadData, so the adapter is filled as soon as it exists.
 */
package com.baidu.appsearch.myapp;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.baidu.appsearch.core.card.base.BaseListAdapter;
import com.baidu.appsearch.core.card.base.BaseViewHolder;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.myapp.model.AppInstallState;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAppAdapter extends BaseListAdapter {

    private List<AppInstallState> appList;
    private List<CommonItemInfo> itemList;

    public MyAppAdapter(Context context, Activity activity) {
        super(context, activity);
        loadData();
    }



    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Relies on both lists having been created by loadData. Each row is a CommonItemInfo of type
     * 11010 holding one AppInstallState.
     */
    public void refreshItems() {
        itemList.clear();
        if (appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                CommonItemInfo item = new CommonItemInfo(11010);
                item.setItemData(appList.get(i));
                itemList.add(item);
            }
        }
        if (itemList != null) {
            removeAll();
            insertAll(itemList);
        }
    }

    public boolean loadData() {
        // New lists on every call mean a reload drops rows for apps that have left the ignore
        // list.
        appList = new ArrayList<>();
        itemList = new ArrayList<>();

        HashMap<String, SrvAppInfo> ignoreAppList = CoreInterface.getFactory()
                                                                 .getAppManager().getIgnoreAppList();
        if (null != ignoreAppList) {
            for (SrvAppInfo layoutAppInfo : ignoreAppList.values()) {
                AppInstallState value = new AppInstallState(layoutAppInfo);
                // Only entries with installed info, server info and update info are kept, and each
                // is preselected as checked.
                if (value.installedInfo != null && value.srvAppInfo != null
                        && value.installedInfo.getUpdateInfo() != null) {
                    value.checked = true;
                    appList.add(value);
                }
            }
        }
        refreshItems();
        // True means at least one row was kept, which the container uses to choose between the
        // success and empty states.
        return !Utility.ListUtil.isEmpty(appList);
    }

}
