/*
 * Shows a loading view inside a parent ViewGroup when setupView gets state 1, and hides it for any
 * other state. The view is inflated and added to the parent once, on the first show, and then
 * reused. Its layout is picked at that point from the animation type, unless one was passed in,
 * and does not change afterwards. A loading message set beforehand is copied into the view's text
 * on each show.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;

/**
 * Description: 加载中状态显示的View
 *
 */
public class DefaultLoadingWidget implements ILoadingViewWidget {
    private ViewGroup parent;
    private View view;
    /**
     * -1 means no layout was given; setupView then fills in a default on the first inflate and
     * keeps it.
     */
    int layoutRes = -1;
    private String message;
    private LoadingAnimType animType = LoadingAnimType.COLORFUL;
    private TextView messageView;

    @Override
    public void setFailListener(final View.OnClickListener failListener) {
    }

    /**
     * Passing -1 leaves the layout to be chosen by setupView from the animation type at the first
     * show.
     */
    public DefaultLoadingWidget(ViewGroup parent, Context context, int layoutRes) {
        if (layoutRes != -1) {
            this.layoutRes = layoutRes;
        }
        this.parent = parent;
        // 条件恒为false，始终使用COLORFUL
        animType = Boolean.valueOf(false) ? LoadingAnimType.SIMPLE : LoadingAnimType.COLORFUL;
    }

    /**
     * Only affects a view not yet inflated; once setupView has built the view, a new type changes
     * nothing.
     */
    @Override
    public void setLoadingAnimType(LoadingAnimType animType) {
        this.animType = animType;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setLoadingMessage(String message) {
        this.message = message;
    }

    @Override
    public void setEmptyMessage(String message) {
    }

    @Override
    public void setupView(int state) {
        switch (state) {
            case 1:
                if (view == null) {
                    if (LoadingAnimType.SUSPEND == animType) {
                        if (layoutRes == -1) {
                            layoutRes = AppResource.LayoutRes.loading_suspend_layout;
                        }
                        view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, null);
                    } else {
                        if (layoutRes == -1) {
                            layoutRes = AppResource.LayoutRes.common_loading;
                        }
                        view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, null);
                    }
                    messageView = (TextView) view.findViewById(AppResource.IdRes.webview_loading_text);
                    // Inflated with no root, so the view takes its size from these MATCH_PARENT
                    // params when added and fills the parent.
                    parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // An empty message leaves the layout's own text, and a message equal to the
                // current text is not set again.
                if (!TextUtils.isEmpty(message) && !messageView.getText().equals(message)) {
                    messageView.setText(message);
                }
                view.setVisibility(View.VISIBLE);
                break;
            // Any state other than 1 only hides, and before the first show there is no view, so it
            // does nothing.
            default:
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
        }
    }
}
