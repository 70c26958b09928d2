/*
 * Tells PinnedHeaderItemDecoration which positions are headers; prepareHeader is an optional hook
 * run before a header copy is bound.
 */
package com.baidu.appsearch.ui.pinned;

import android.support.v7.widget.RecyclerView;

public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract boolean isPinnedPosition(int position);

    public void prepareHeader(int position) {
    }
}
