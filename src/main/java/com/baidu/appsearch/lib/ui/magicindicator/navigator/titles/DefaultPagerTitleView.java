package com.baidu.appsearch.lib.ui.magicindicator.navigator.titles;

import android.content.Context;

/**
 * 默认样式的文字标题
 */
public class DefaultPagerTitleView extends SimplePagerTitleView {

    /**
     * Adds nothing: colors switch only on select and deselect, with no blending while scrolling.
     */
    public DefaultPagerTitleView(Context context) {
        super(context);
    }
}
