package com.baidu.appsearch.lib.ui.loading;

import android.view.View;

/**
 * 失败提示页面的接口, 见 DefaultFailViewWidget
 */
public interface FailViewWidget {

    void setFailListener(View.OnClickListener failListener);

    int getErrorCode();

    View.OnClickListener getClickListener();

    /**
     * Sets the error code and the listener for a click on the fail view.
     */
    void setErrorCode(int errorCode, View.OnClickListener listener);

    void setErrorCode(int errorCode);

    void setupView(int state);

    View getView();
}
