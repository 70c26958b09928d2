package com.baidu.appsearch.lib.ui.magicindicator.widget.model;

/**
 * 导航器中一个标题的位置：外框与内容（文字）的边界
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        // No order is enforced; right below left gives a negative width.
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public int contentWidth() {
        return contentRight - contentLeft;
    }

    public int horizontalCenter() {
        // Integer division: left 10 and width 25 give 22.
        return left + width() / 2;
    }
}
