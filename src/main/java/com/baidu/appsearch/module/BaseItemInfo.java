/*
 * Base for list items, holding a pass-through statistics string and a hook for adding impression
 * records.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;

import com.baidu.appsearch.statistic.report.StatisticRecord;

import java.util.List;

@Keep
public class BaseItemInfo {
    /**
     * 统计透传参数
     */
    protected String mExf;

    /**
     * 获取透传参数
     * @return 透传参数
     */
    public String getExf() {
        return mExf;
    }

    public void setExf(String exf) {
        mExf = exf;
    }

    /**
     * Adds nothing by default; CommonAppInfo overrides it.
     */
    public void addShowCountItem(List<StatisticRecord> records, long position, int page) {

    }

}
