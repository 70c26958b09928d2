/*
 * Pools RecyclerView holders per view type, with a cap on each type and a cap on the total across
 * all types. recycledTypes orders the types that have cached holders, from the most recently put
 * or taken (head) to the least (tail). cachedCount counts holders stored through putRecycledView.
 * getRecycledView, putRecycledView, trimPool and clear all update both together. When an accepted
 * put takes the total over MAX_RECYCLED_VIEWS, trimPool discards holders starting from the tail
 * type.
 */
package com.baidu.appsearch.core.card.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import java.util.LinkedList;

/**
 * 带有缓存总数上限的ViewPool，回收时如果超过上限，会从最久未使用的type开始进行trim，处理中间会不断从缓存进行尝试获取
 * 另外支持对单个type缓存数量的控制
 */
public final class ActivityRecycledViewPool extends RecyclerView.RecycledViewPool {

    // ActivityRecycledViewPool默认的缓存上限
    private static final int MAX_RECYCLED_VIEWS = 10;
    // ActivityRecycledViewPool默认的最大缓存数量
    private static final int MAX_POOL_SIZE = 2;

    /**
     * Each type appears at most once, and it leaves the list when its last cached holder is taken
     * or trimmed.
     */
    private LinkedList<Integer> recycledTypes = new LinkedList<>();
    private int cachedCount;
    private SparseIntArray maxPoolSizes = new SparseIntArray();

    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types that fail isCacheableViewType never reach the super pool, so this method returns
        // null for them.
        if (isCacheableViewType(viewType)) {
            viewHolder = super.getRecycledView(viewType);
            if (viewHolder != null) {
                cachedCount--;
                // The type is removed by index and then goes back to the head only if holders of
                // that type remain cached.
                recycledTypes.remove(recycledTypes.indexOf(viewType));
                if (getRecycledViewCount(viewType) > 0) {
                    recycledTypes.addFirst(viewType);
                }
            }
        }

        return viewHolder;
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        int viewType = scrap.getItemViewType();
        if (isCacheableViewType(viewType)) {
            // A type with no entry reads as 0 and falls back to MAX_POOL_SIZE. For example, if
            // type 5 has no entry and two holders are cached, a third holder of type 5 is dropped
            // without being pooled.
            int maxSize = maxPoolSizes.get(viewType);
            maxSize = maxSize == 0 ? MAX_POOL_SIZE : maxSize;
            if (maxSize > getRecycledViewCount(viewType)) {
                cachedCount++;
                if (recycledTypes.contains(viewType)) {
                    recycledTypes.remove(recycledTypes.indexOf(viewType));
                    recycledTypes.addFirst(viewType);
                } else {
                    recycledTypes.addFirst(viewType);
                }
                super.putRecycledView(scrap);

                // trim
                trimPool(MAX_RECYCLED_VIEWS);
            }
        }
    }

    /**
     * Keeps the map for the per-type checks in putRecycledView and also passes each limit to the
     * super pool.
     */
    public void setMaxPoolSizes(SparseIntArray maxPoolSizes) {
        this.maxPoolSizes = maxPoolSizes;
        for (int i = 0; i < maxPoolSizes.size(); i++) {
            setMaxRecycledViews(maxPoolSizes.keyAt(i), maxPoolSizes.valueAt(i));
        }
    }

    public void clear() {
        super.clear();
        recycledTypes.clear();
        cachedCount = 0;
    }

    /**
     * 裁剪缓存的数据，从最久未使用的type开始裁剪，以确保数量在上限以下
     */
    private void trimPool(int max) {
        // Each pass takes one holder from the tail type. If that type still has holders, it goes
        // back to the tail so it is trimmed first again. For example, 11 cached holders with a cap
        // of 10 cost one holder of the least recently used type.
        while (cachedCount > max) {
            int viewType = recycledTypes.getLast();
            RecyclerView.ViewHolder viewHolder = super.getRecycledView(viewType);
            recycledTypes.pollLast();
            if (viewHolder != null) {
                if (getRecycledViewCount(viewType) > 0) {
                    recycledTypes.addLast(viewType);
                }
                cachedCount--;
            }
        }
    }

    private boolean isCacheableViewType(int viewType) {
        // Rejects 0, all negative types, and the two TYPE values of HeaderFooterAdapter's
        // FooterViewHolder and BottomSpacerViewHolder, so holders of those types are never pooled
        // here.
        return viewType > 0 && viewType != Integer.MAX_VALUE && viewType != (Integer.MAX_VALUE - 1);
    }
}
