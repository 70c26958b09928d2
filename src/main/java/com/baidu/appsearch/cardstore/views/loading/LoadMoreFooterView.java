package com.baidu.appsearch.cardstore.views.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表底部的加载更多视图：加载中、失败点击重试、到底三种样式
 */
public class LoadMoreFooterView extends RelativeLayout implements LoadMoreFooter {

    protected Context context;
    protected int state = 0;

    private OnRetryListener retryListener;
    private View loadingView;
    private View errorView;
    private View theEndView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 2 && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        refreshViews();
    }

    protected TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(13);
        textView.setTextColor(0xff999999);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    private View addCentered(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, lp);
        return view;
    }

    protected View createLoadingView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        layout.addView(new ProgressBar(getContext()), new LinearLayout.LayoutParams(size, size));
        layout.addView(createText("正在加载..."));
        return addCentered(layout);
    }

    protected View createErrorView() {
        return addCentered(createText("加载失败，点击重试"));
    }

    protected View createTheEndView() {
        return addCentered(createText("已经到底了"));
    }

    /**
     * 按当前状态显示对应的视图
     */
    protected void refreshViews() {
        // Idle (also the start) shows none of the three views: the footer is hidden then, not an empty tap area.
        setVisibility(state == 0 || state == 4 ? View.GONE : View.VISIBLE);
        if (state == 1 && loadingView == null) {
            loadingView = createLoadingView();
        } else if (state == 2 && errorView == null) {
            errorView = createErrorView();
        } else if (state == 3 && theEndView == null) {
            theEndView = createTheEndView();
        }
        if (loadingView != null) {
            loadingView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        }
        if (theEndView != null) {
            theEndView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        refreshViews();
    }

    @Override
    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    @Override
    public boolean canRetry() {
        return state != 1;
    }

    @Override
    public void setIdle() {
        setState(0);
    }

    @Override
    public void setLoading() {
        setState(1);
    }

    @Override
    public void setError() {
        setState(2);
    }

    @Override
    public void setTheEnd() {
        setState(3);
    }

    @Override
    public void hide() {
        setState(4);
    }
}
