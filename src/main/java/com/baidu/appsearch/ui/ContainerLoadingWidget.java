/*
 * Loading widget that shows a given layout inside a container while status is 1 and hides it for
 * any other status. The layout is inflated and added only once, on the first loading status; the
 * other interface setters do nothing.
 */
package com.baidu.appsearch.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.lib.ui.loading.ILoadingViewWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingAnimType;

public class ContainerLoadingWidget implements ILoadingViewWidget {

    private ViewGroup container;
    private View loadingView;
    private int layoutRes;
    public ContainerLoadingWidget(ViewGroup container, int layoutRes) {
        this.container = container;
        this.layoutRes = layoutRes;
    }

    @Override
    public void setupView(int status) {
        // status 1: loading
        if (status == 1 && layoutRes > 0) {
            if (loadingView == null) {
                loadingView = LayoutInflater.from(container.getContext()).inflate(layoutRes, null);
                // The loading view is added to fill the whole container.
                container.addView(loadingView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            loadingView.setVisibility(View.VISIBLE);
        } else if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return loadingView;
    }

    @Override
    public void setLoadingAnimType(LoadingAnimType loadingAnimType) {

    }

    @Override
    public void setFailListener(View.OnClickListener listener) {

    }

    @Override
    public void setEmptyMessage(String message) {

    }

    @Override
    public void setLoadingMessage(String message) {

    }
}
