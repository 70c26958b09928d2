/*
 * Contract for a view that is set up or hidden according to a loading state number, with per-state
 * and fail click listeners.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.view.View;

/**
 * Description: 按加载状态显示对应View的接口
 *
 */
public interface LoadingWidget {
    void setupView(int state);

    View getView();

    int getLoadingState();

    void setLoadingState(int state);

    void setStateListener(int state, View.OnClickListener clickListener);

    void setFailListener(View.OnClickListener onClickListener);

    View.OnClickListener getFailListener();
}
