/*
 * A RecyclerView whose constructors pass straight through to the parent; it adds a pagingEnabled
 * flag that starts false and that no method in the class changes.
 */
package com.baidu.appsearch.cardstore.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ViewpagerRecyclerView extends RecyclerView {
    private boolean pagingEnabled = false;

    public ViewpagerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewpagerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
