package com.baidu.appsearch.module;

/**
 * 引导用户关注的数据集
 *
 */
public class TabGuideInfo {

    /**
     * 接口给出的位置,如果没有，或者配置为负数，就取默认值
     */
    public int index = -1;

    /**
     * 该tab在客户端侧的唯一标记
     */
    public String label;
}
