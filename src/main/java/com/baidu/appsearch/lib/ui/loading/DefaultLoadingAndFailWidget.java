/*
 * Overlay FrameLayout that shows one of three child widgets (loading, fail or empty) for an int
 * state from LoadingTrigger. Every refresh goes through updateUIByState. It shows the overlay for
 * any state but NONE and calls setupView(state) on all three widgets, so each one shows or hides
 * itself. Layout ids come from the LoadingView styleable attributes, and each widget can be
 * replaced. Page code drives it through onRequest, onEmpty, onSuccess and onFailed, and
 * setRetryable sends retry taps back to a Retryable.
 */
package com.baidu.appsearch.lib.ui.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.ab.AppResource;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 默认的加载和失败提示控件
 * @mainpage 基础页面-默认页面包括loading, 失败, 内容空页面提示
 * @section 1
 *          开发者可以直接在xml直接使用此空, 或继承, 或使用继承新的个性化提示页面定制的loading和失败页面
 * */
public class DefaultLoadingAndFailWidget extends FrameLayout implements LoadingTrigger {
    private LoadingTrigger.StateListener mLoadingTriggerListener;

    ILoadingViewWidget mLoadingViewWidget;
    ILoadingViewWidget mEmptyViewWidget;
    FailViewWidget mFailViewWidget;

    /**
     * Starts at 0, which is NONE, matching the GONE visibility set in the constructor.
     */
    private int mState;

    /**
     * -1 means no override of the widgets' own backgrounds.
     */
    private int mBackgroundColor = -1;

    int mEmptyResourceId = AppResource.layout.list_empty_view;
    int mLoadingResourceId = AppResource.layout.common_loading;
    int mLoadFailResourceId = AppResource.layout.load_fail_page;
    int mRetryResourceId = AppResource.layout.load_fail_page;

    private boolean mShowRetryBtn;

    public DefaultLoadingAndFailWidget(Context context) {
        this(context, null);
    }

    public DefaultLoadingAndFailWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Missing attributes fall back to the default layouts. Being clickable makes the overlay
     * consume touches, so views under it get no taps while it is shown.
     */
    public DefaultLoadingAndFailWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AppResource.styleable.LoadingView, 0, 0);
        if (typedArray != null) {
            mEmptyResourceId = typedArray.getResourceId(AppResource.styleable.LoadingView_empty_id,
                    AppResource.layout.list_empty_view);
            mLoadingResourceId = typedArray.getResourceId(AppResource.styleable.LoadingView_loading_id,
                    AppResource.layout.common_loading);
            mLoadFailResourceId = typedArray.getResourceId(AppResource.styleable.LoadingView_loadingfail_id,
                    AppResource.layout.load_fail_page);
            typedArray.recycle();
        }

        mLoadingViewWidget = new DefaultLoadingWidget(this, context, mLoadingResourceId);
        mFailViewWidget = new DefaultFailViewWidget(this, mLoadFailResourceId);
        mEmptyViewWidget = new EmptyLoadingWidget(this, mEmptyResourceId);
        setVisibility(View.GONE);
        setClickable(true);
    }

    @Override
    public void setShowRetryBtn(boolean show) {
        mShowRetryBtn = show;
    }

    /**
     * 定制loading页面, 建议直接实现接口ILoadingViewWidget或直接继承DefaultLoadingViewWidget
     * @param loadingViewWidget
     *            loading提示页面定制Widget
     */
    public void setLoadingViewWidget(ILoadingViewWidget loadingViewWidget) {
        // A null argument is ignored. The new widget is brought to the current state before it
        // replaces the old one.
        if (loadingViewWidget != null) {
            loadingViewWidget.setupView(mState);
            mLoadingViewWidget = loadingViewWidget;
        }
    }

    /**
     * 定制失败页面, 建议直接实现接口FailViewWidget或直接继承DefaultFailViewWidget
     * @param failViewWidget
     *            失败提示定制Widget
     */
    public void setLoadFailViewWidget(FailViewWidget failViewWidget) {
        // Carries the error code and click listener over, hides the old page with NONE, then sets
        // up the new one for the current state.
        if (failViewWidget != null) {
            failViewWidget.setErrorCode(mFailViewWidget.getErrorCode(), mFailViewWidget
                    .getClickListener());
            mFailViewWidget.setupView(NONE);
            failViewWidget.setupView(mState);
            mFailViewWidget = failViewWidget;
        }
    }

    /**
     * 定制空内容提示页面, 建议直接实现接口ILoadingViewWidget或直接继承DefaultEmptyViewWidget
     * @param emptyViewWidget
     *            空内容提示页面定制Widget
     */
    public void setEmptyViewWidget(ILoadingViewWidget emptyViewWidget) {
        if (emptyViewWidget != null) {
            emptyViewWidget.setupView(mState);
            mEmptyViewWidget = emptyViewWidget;
        }
    }

    /**
     * 设置正在加载的动画类型
     * 
     * @param type
     *            动画类型
     */
    public void setLoadingAnimType(LoadingAnimType type) {
        // Runs setupView again so the new animation type takes effect in the current state.
        mLoadingViewWidget.setLoadingAnimType(type);
        mLoadingViewWidget.setupView(mState);
    }

    /**
     * 获取当前页面状态{@link LoadingTrigger#NONE}, LOADING, FAIL, EMPTY
     */
    @Override
    public int getState() {
        return mState;
    }

    /**
     * 设置当前页面状态{@link LoadingTrigger#NONE}, LOADING, FAIL, EMPTY
     */
    @Override
    public void setState(int state) {
        // Only a real change does anything. It notifies the listener with the new state before
        // mState is updated, then refreshes the UI.
        if (mState != state) {
            if (mLoadingTriggerListener != null) {
                mLoadingTriggerListener.onStateChanged(state);
            }
            mState = state;
            updateUIByState();
        }
    }

    @Override
    public void setLoadingTriggerListener(StateListener listener) {
        mLoadingTriggerListener = listener;
    }

    /**
     * 设置正在加载状态的文案, 并切换到正在加载状态
     * 
     * @param message
     *            正在加载的提示文案
     */
    public void setLoadingMessage(String message) {
        // Unlike setState, this forces LOADING and refreshes even when already loading, and it
        // never calls the state listener.
        mLoadingViewWidget.setLoadingMessage(message);
        mState = LOADING;
        updateUIByState();
    }

    /**
     * 设置空内容状态的提示文案, 并切换到空内容提示状态
     * 
     * @param message
     *            空内容的提示文案
     */
    public void setEmptyMessage(String message) {
        // Like setLoadingMessage, forces EMPTY without calling the state listener.
        mEmptyViewWidget.setEmptyMessage(message);
        mState = EMPTY;
        updateUIByState();
    }

    /**
     * Forces FAIL with the new code and listener and refreshes; the state listener is not called.
     */
    public void setFailState(int errorCode, OnClickListener listener) {
        mFailViewWidget.setErrorCode(errorCode, listener);
        mState = FAIL;
        updateUIByState();
    }

    private void updateUIByState() {
        // Each widget decides from the state whether to show itself, so all three are set up on
        // every refresh.
        if (mState == NONE) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
        mLoadingViewWidget.setupView(mState);
        mFailViewWidget.setupView(mState);
        mEmptyViewWidget.setupView(mState);
    }

    @Override
    public void setRetryable(final Retryable retryable) {
        // DefaultFailViewWidget only stores the listener, which reaches the button at its next
        // setupView. The empty page gets a retry listener only if setShowRetryBtn(true) was called
        // before this.
        mFailViewWidget.setFailListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                retryable.retry();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        if (mShowRetryBtn) {
            mEmptyViewWidget.setFailListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    retryable.retry();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    @Override
    public void onRequest() {
        this.setState(LOADING);
        // Applied after setState because widgets may create their views only during setupView.
        if (mBackgroundColor != -1) {
            mLoadingViewWidget.getView().setBackgroundColor(mBackgroundColor);
        }
    }

    @Override
    public void onEmpty() {
        this.setState(EMPTY);
        if (mBackgroundColor != -1) {
            mEmptyViewWidget.getView().setBackgroundColor(mBackgroundColor);
        }
    }

    @Override
    public void onSuccess() {
        this.setState(NONE);
    }

    @Override
    public void onFailed(int errorCode) {
        // The code is set before setState so updateErrorView reads it. If the state is already
        // FAIL, setState does nothing and the page keeps showing the old code until its next
        // setup.
        mFailViewWidget.setErrorCode(errorCode);
        this.setState(FAIL);
        if (mBackgroundColor != -1) {
            mFailViewWidget.getView().setBackgroundColor(mBackgroundColor);
        }
    }

    public void setViewBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * The fresh widget has no retry listener and is not set up until the next refresh; a page the
     * old widget already added stays in this layout.
     */
    public void setEmptyLayoutId(int id) {
        mEmptyResourceId = id;
        mEmptyViewWidget = new EmptyLoadingWidget(this, mEmptyResourceId);
    }
}
