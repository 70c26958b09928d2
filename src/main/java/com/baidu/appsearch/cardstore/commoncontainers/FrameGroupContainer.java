/*
 * Group container whose children share one FrameLayout that fills its parent and uses the theme's
 * app background color; it reports a required interface version of 1 through IVersionLimit.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.util.Utility;

/**
 * 按照FrameLayout形式组装容器
 *
 */
public class FrameGroupContainer extends GroupContainer implements IVersionLimit {
    @Override
    protected ViewGroup getRootView() {

        FrameLayout frame = new FrameLayout(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frame.setLayoutParams(lp);
        // The theme attribute is first resolved to a color resource id and then loaded, so the
        // background follows the current theme.
        frame.setBackgroundColor(getContext().getResources().getColor(
                Utility.ThemeAttrHelper.getAttrResourceId(
                        getContext(), CardStoreResources.Attrs.custom_attr_app_bg)));
        return frame;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        // Version number returned for IVersionLimit.
        return 1;
    }
}
