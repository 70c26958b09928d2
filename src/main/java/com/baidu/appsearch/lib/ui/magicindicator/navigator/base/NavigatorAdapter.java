package com.baidu.appsearch.lib.ui.magicindicator.navigator.base;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 为导航器提供标题与指示器；数据变化后调用notifyDataSetChanged让导航器重建
 */
public abstract class NavigatorAdapter {
    /**
     * The observers are the navigators; notifyDataSetChanged reaches every observer registered
     * here.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract TitleView getTitleView(Context context, int index);

    /** 返回null表示不显示指示器 */
    public abstract Indicator getIndicator(Context context);

    /**
     * DataSetObservable throws IllegalStateException on a duplicate register or on unregistering
     * an observer it does not hold.
     */
    public final void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }
}
