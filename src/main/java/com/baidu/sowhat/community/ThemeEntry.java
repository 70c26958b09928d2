/*
 * Pairs a topic item with the index at which it is displayed.
 */
package com.baidu.sowhat.community;

/**
 * 话题展示实体，标明index
 *
 */
public class ThemeEntry {
    public int index;
    public ThemeItem theme;
}
