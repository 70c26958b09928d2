/*
 * Shows an empty-result view in a parent ViewGroup when setupView gets state 3, and hides it for
 * any other state. The layout id from the constructor is inflated and added once, filling the
 * parent, and then reused. On each show the empty message, if set, goes into its text view. Of the
 * loading-state methods it implements, only the fail listener is stored, and getLoadingState
 * always returns 0.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;

/**
 * Description: 仅仅显示一个空结果页
 *
 */
public class EmptyLoadingWidget implements ILoadingViewWidget, LoadingWidget {
    private ViewGroup parent;
    private View view;
    private int layoutId;
    private String emptyMessage;
    private TextView emptyMessageView;
    /**
     * Kept only for callers to read back through getFailListener; nothing here attaches it to the
     * view.
     */
    protected View.OnClickListener failListener;

    @Override
    public void setEmptyMessage(final String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    @Override
    public void setFailListener(final View.OnClickListener failListener) {
        this.failListener = failListener;
    }

    @Override
    public View.OnClickListener getFailListener() {
        return failListener;
    }

    public EmptyLoadingWidget(ViewGroup parent, int layoutId) {
        this.parent = parent;
        this.layoutId = layoutId;
    }

    @Override
    public void setupView(int state) {
        switch (state) {
            case 3:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
                    parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // The text view is looked up again on every show rather than cached at inflate
                // time.
                if (view != null) {
                    emptyMessageView = (TextView) view.findViewById(AppResource.IdRes.txt_empty_msg);
                    // Skips an empty message, keeping the layout's text, and skips a message equal
                    // to the current text.
                    if (!TextUtils.isEmpty(emptyMessage) && !emptyMessageView.getText().equals(emptyMessage)) {
                        emptyMessageView.setText(emptyMessage);
                    }
                    view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getLoadingState() {
        return 0;
    }

    @Override
    public void setLoadingState(int state) {
    }

    @Override
    public void setLoadingMessage(String message) {
    }

    @Override
    public void setLoadingAnimType(LoadingAnimType type) {
    }

    @Override
    public void setStateListener(int state, View.OnClickListener clickListener) {
    }

}
