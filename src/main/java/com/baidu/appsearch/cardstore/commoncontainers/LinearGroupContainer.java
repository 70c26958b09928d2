/*
 * Group container that stacks its children top to bottom in a vertical InterceptLinearLayout. The
 * layout fills its parent and uses the theme's app background color.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.views.InterceptLinearLayout;
import com.baidu.appsearch.util.Utility;

/**
 * 按照LinearLayout形式组装容器
 *
 */
public class LinearGroupContainer extends GroupContainer {
    @Override
    protected ViewGroup getRootView() {
        InterceptLinearLayout linear = new InterceptLinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Vertical orientation places each child view below the one before it, in the order
        // GroupContainer adds them.
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setLayoutParams(lp);
        linear.setBackgroundColor(getContext().getResources().getColor(
                Utility.ThemeAttrHelper.getAttrResourceId(
                        getContext(), CardStoreResources.Attrs.custom_attr_app_bg)));
        return linear;
    }
}
