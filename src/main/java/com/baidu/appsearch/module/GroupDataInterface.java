/*
 * Callback that receives a list of item records together with their group record.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public interface GroupDataInterface {

    public void handleGroupData(List<CommonItemInfo> dataList, CommonItemInfo groupInfo);
}
