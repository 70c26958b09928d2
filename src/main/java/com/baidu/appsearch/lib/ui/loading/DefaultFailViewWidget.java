/*
 * Shows the error page for the FAIL state inside a container. The layout is inflated and added on
 * the first FAIL setup and only shown or hidden on later setups. The stored error code picks the
 * message and the themed background image, and the stored click listener goes on the retry button.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.appsearch.util.Utility;

/**
 * 默认的失败提示控件
 * @mainpage 默认失败提示控件 - 用于页面错误提示, 错误后可点击重试
 * */
public class DefaultFailViewWidget implements FailViewWidget {


    public View rootView;
    protected ViewGroup container;
    /* package */int defaultResourceId = AppResource.layout.load_fail_page;
    protected int errorCode;
    protected View.OnClickListener clickListener;
    protected TextView errorMsgView;
    protected TextView errorButton;
    protected ImageView errorImageView;

    public DefaultFailViewWidget(ViewGroup container) {
        this.container = container;
    }

    /**
     * A value of -1 keeps the default fail layout.
     */
    public DefaultFailViewWidget(ViewGroup container, int defaultResourceId) {
        if (defaultResourceId != -1) {
            this.defaultResourceId = defaultResourceId;
        }
        this.container = container;
    }

    @Override
    public void setFailListener(View.OnClickListener failListener) {
        clickListener = failListener;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Only stores the values; they reach the views on the next setupView.
     */
    @Override
    public void setErrorCode(int errorCode, View.OnClickListener listener) {
        this.errorCode = errorCode;
        this.clickListener = listener;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Any state other than FAIL hides the page if it exists and inflates nothing. The page is
     * inflated with a null parent and then added with MATCH_PARENT, so it fills the container.
     */
    @Override
    public void setupView(int state) {
        if (state != LoadingTrigger.FAIL) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            return;
        }
        if (rootView == null) {
            rootView = LayoutInflater.from(container.getContext()).inflate(defaultResourceId, null);
            errorMsgView = (TextView) rootView.findViewById(AppResource.id.webview_error_msg);
            errorButton = (TextView) rootView.findViewById(AppResource.id.error_button);
            errorImageView = (ImageView) rootView.findViewById(AppResource.id.error_img);
            container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // A null listener leaves whatever listener the button already had.
        if (clickListener != null) {
            errorButton.setOnClickListener(clickListener);
        }

        updateErrorView();
    }

    /**
     * Error code -3 selects the network error text and background attribute. Any other code,
     * including the initial 0, shows the data parse message over the default error background.
     */
    protected void updateErrorView() {
        int bg = Utility.ThemeUtils.getResourceIdByAttr(rootView.getContext(),
                AppResource.attr.custom_attr_default_loading_error_data_bg);
        switch (errorCode) {
            case -3:
                bg = Utility.ThemeUtils.getResourceIdByAttr(rootView.getContext(),
                        AppResource.attr.custom_attr_default_loading_error_net_bg);
                errorMsgView.setText(AppResource.string.fail_page_net_error);
                break;
            default:
                errorMsgView.setText(AppResource.string.fail_parse_data_error);
                break;
        }
        errorImageView.setBackgroundResource(bg);
    }

    @Override
    public View getView() {
        return rootView;
    }

}
