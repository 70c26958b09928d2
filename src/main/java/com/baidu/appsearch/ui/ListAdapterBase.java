/*
 * Minimal adapter base that keeps a list, counts a null list as empty, and leaves each position's
 * view to subclasses.
 */
package com.baidu.appsearch.ui;

import android.view.View;

import java.util.List;

public abstract class ListAdapterBase<T> {

    private List<T> items;

    public ListAdapterBase(List<T> items) {
        this.items = items;
    }

    public abstract View getView (int position);

    public int getCount() {
        return null == items ? 0 : items.size();
    }
}
