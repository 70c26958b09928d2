package com.baidu.appsearch.lib.ui.magicindicator.anchor;

/**
 * Reference lines on a view; the CONTENT_ values refer to its content instead of its outer edges.
 */
public enum Anchor {
    LEFT,   //自身的左侧
    TOP,    //自身的顶部
    RIGHT,  //自身的右侧
    BOTTOM, //自身的底部

    CONTENT_LEFT,   //自身内容的左侧
    CONTENT_TOP,    //自身内容的顶部
    CONTENT_RIGHT,  //自身内容的右侧
    CONTENT_BOTTOM, //自身内容的底部

    CENTER_X,   //x方向的中心线
    CENTER_Y,   //y方向的中心线

    LEFT_EDGE_CENTER_X, //左侧边缘的中心，x方向
    TOP_EDGE_CENTER_Y,  //顶部边缘的中心，y方向
    RIGHT_EDGE_CENTER_X,    //右侧边缘的中心，x方向
    BOTTOM_EDGE_CENTER_Y    //底部边缘的中心，y方向
}
