package com.baidu.appsearch.lib.ui.magicindicator.navigator.base;

/**
 * 导航器中的一个标题
 */
public interface TitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** 离开选中状态的进度 */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** 进入选中状态的进度 */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** 内容（文字）相对标题自身的边界 */
    int getContentLeft();

    /**
     * Like getContentLeft, relative to this title; callers add the title's own left or top to get
     * parent coordinates.
     */
    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
