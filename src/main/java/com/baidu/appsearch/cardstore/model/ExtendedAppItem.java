/*
 * Adds an ordering value, -1 until set, and a highlight flag to AppItemInfo.
 */
package com.baidu.appsearch.cardstore.model;

public class ExtendedAppItem extends AppItemInfo {

    public int sortOrder = -1;
    public boolean highlighted;
}
