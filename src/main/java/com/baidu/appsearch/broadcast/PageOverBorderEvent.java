/*
 * Wraps one boolean flag into a Bundle and back out again for broadcasting. A null Bundle leaves
 * the flag false.
 */
package com.baidu.appsearch.broadcast;

import android.os.Bundle;

/**
 * 推荐流页面滑动到顶部或底部 事件
 */
public class PageOverBorderEvent implements Event {

    private boolean overBorder;

    public PageOverBorderEvent(Bundle bundle) {
        if (bundle != null) {
            overBorder = bundle.getBoolean("is_over_border");
        }
    }

    @Override
    public Bundle getBundle() {
        Bundle args = new Bundle();
        args.putBoolean("is_over_border", overBorder);
        return args;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getOverBorder() {
        return overBorder;
    }

    @Override
    public String getAction() {
        return "com.baidu.appsearch.recommend.pageoverborder";
    }
}
