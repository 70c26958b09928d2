package com.baidu.appsearch.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.util.SparseArray;

/**
 * 不保存、不恢复自身状态的FragmentTabHost，当前tab由所在Activity自行保存和恢复。
 */
public class NoStateFragmentTabHost extends FragmentTabHost {

    public NoStateFragmentTabHost(Context context) {
        super(context);
    }

    public NoStateFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty, so neither the host nor its child views save state. The Activity restores the
     * current tab itself.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    }

    /**
     * Matches the save side. Nothing was stored, so nothing is read back.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    }
}
