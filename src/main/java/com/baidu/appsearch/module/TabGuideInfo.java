package com.baidu.appsearch.module;

/**
 * 引导用户关注的数据集
 *
 */
public class TabGuideInfo {

    /**
     * 接口给出的位置,如果没有，或者配置为负数，就取默认值
     */
    public int tabIndex = -1;

    /**
     * 引导展示的文字（该tab在客户端侧的标记）
     */
    public String text;
}
