package com.baidu.appsearch.games.ui;

/**
 * Adapters of AnimGridView implement this to be told when an item's slide animation is done.
 */
public interface AnimEndListener {
    /**
     * item动画完成时回调
     * @param position 动画所在item下标
     */
    void onItemAnimEnd(int position);
}
