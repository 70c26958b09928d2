/*
 * Integer constants naming main-page item types; the private constructor blocks instantiation.
 */
package com.baidu.appsearch.module;

import android.support.annotation.Keep;

@Keep
public final class CommonCardIds {
    private CommonCardIds() {
    }

    /**
     * 主页类型：无
     */
    public static final int MAINITEM_TYPE_NONE = 0;

    /**
     * 主页类型：竖版章节标头
     */
    public static final int MAINITEM_TYPE_COLUMN_TITLE = 2;

}
