package com.baidu.appsearch.lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏基类：布局中以 items="名称,名称" 列出标题栏上的控件，子类按名称提供控件（findViewByName），
 * 按顺序横向排列；窗口焦点变化与释放时通知子类。
 */
public abstract class AbstractTitlebar extends LinearLayout {

    /** 布局中列出的控件名称 */
    private String[] itemNames = new String[0];

    /** 放在标题栏上的控件 */
    private final List<View> registeredViews = new ArrayList<View>();

    public AbstractTitlebar(Context context) {
        this(context, null);
    }

    public AbstractTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractTitlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        readAttributes(attrs);
    }

    /**
     * This runs from the constructor, before subclass fields are set, so an override must not rely
     * on them.
     */
    protected void readAttributes(AttributeSet attrs) {
        String items = attrs == null ? null : attrs.getAttributeValue(null, "items");
        if (!TextUtils.isEmpty(items)) {
            // Names are split on commas only. Surrounding spaces are trimmed when the names are
            // looked up.
            itemNames = items.split(",");
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (String name : itemNames) {
            View view = findViewByName(name.trim());
            // A view that already has a parent is skipped, because addView would throw for it.
            if (view != null && view.getParent() == null) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                if ("search_view".equals(name.trim())) {
                    // search_view gets zero width and weight 1, so it takes the width the other
                    // items leave.
                    lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                }
                addView(view, lp);
            }
        }
    }

    /**
     * 按名称取标题栏上的控件，未知名称返回null
     */
    protected abstract View findViewByName(String name);

    /**
     * The same view is kept only once.
     */
    protected void registerView(View view) {
        if (view != null && !registeredViews.contains(view)) {
            registeredViews.add(view);
        }
    }

    public void setWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            onWindowFocusGained();
        } else {
            onWindowFocusLost();
        }
    }

    protected void onWindowFocusGained() {
    }

    protected void onWindowFocusLost() {
    }

    /**
     * release only clears the registered views. The views added to the layout stay.
     */
    public void release() {
        onReset();
    }

    public void onReset() {
        registeredViews.clear();
    }
}
