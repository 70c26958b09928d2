/*
 * Base for app fragments that works out whether a fragment is really in front. It combines
 * lifecycle, the user-visible hint, hidden state and parent visibility, and turns them into
 * onGetFocus and onLostFocus calls, which are forwarded to child BaseFragments. onInit runs once,
 * on the first resume or hint change that finds the fragment visible, and the flag is kept across
 * state restore. Tab-change events carrying the hidden flag and tag are broadcast on create and on
 * every hidden change.
 */
package com.baidu.appsearch.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.appsearch.ThemeManager;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.List;

@Instrumented
@Keep
public abstract class BaseFragment extends Fragment
        implements ThemeManager.ThemeChangeListener {
    /**
     * Bundle key under which mIsInited survives recreation.
     */
    private static final String FRAGMENT_INIT_STATE = "fragment_init_state";

    /**
     * Not assigned here; while it stays null, setUserVisibleHint only records the hint.
     */
    protected View mRootView;
    /**是否已经初始化过data*/
    protected boolean mIsInited = false;
    /**userVisibleHint*/
    private boolean mUserVisibleHintBase = true;

    /**
     * Last value seen by onHiddenChanged; a hidden fragment cannot gain focus.
     */
    private boolean mHiddenBase = false;

    /**此fragment是否正处于前台*/
    protected boolean mIsFragmentVisible = false;

    /**是否是运行中恢复*/
    protected boolean mIsRestored = false;

    public Context getApplicationContext() {
        // Application-wide context from AppInitModule, not the hosting activity.
        return AppInitModule.getAppContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        mIsInited = false;
        // A recreated fragment takes mIsInited from the bundle so onInit is not rerun; mIsRestored
        // is set only on this path.
        if (savedInstanceState != null) {
            mIsInited = savedInstanceState.getBoolean(FRAGMENT_INIT_STATE,
                    false);
            mIsRestored = true;
        }
        // Every create broadcasts the tab as shown.
        postTabChanged(false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        onFragmentResume();
        // If the hint is false on resume, e.g. an off-screen pager page, onInit waits for
        // setUserVisibleHint(true) once mRootView is set.
        if (mUserVisibleHintBase) {
            if (!mIsInited) {
                onInit();
                mIsInited = true;
            }
        }
        // Runs after onInit so focus callbacks see initialised data.
        onFocusChange(true);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    @Override
    public void onPause() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onPause");
        super.onPause();
        onFragmentPause();
        onFocusChange(false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onPause");
    }

    @Override
    public void onStop() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onStop");
        super.onStop();
        onFragmentStop();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onStop");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored first, because onFocusChange and onResume read this field.
        this.mUserVisibleHintBase = isVisibleToUser;
        if (mRootView != null) {
            if (mUserVisibleHintBase) {
                if (!mIsInited) {
                    onInit();
                    mIsInited = true;
                }
            }
            onFocusChange(isVisibleToUser);
        }
    }

    /**
     * mIsFragmentVisible ensures onGetFocus and onLostFocus fire once per change; gaining requires
     * a visible hint, not hidden, and a visible parent.
     */
    private void onFocusChange(boolean isFocus) {
        if (isFocus) {
            // 外层fragment为不显示，则此fragment不显示
            Fragment parentFragment = getParentFragment();

            // Parent visibility is checked only when gaining focus; losing focus never depends on
            // the parent.
            if (parentFragment != null
                    && (!parentFragment.getUserVisibleHint() ||
                    !parentFragment.isVisible())) {
                return;
            }
            if (mUserVisibleHintBase && !mIsFragmentVisible && !mHiddenBase) {
                onGetFocus();
                mIsFragmentVisible = true;
            }
        } else {
            if (mIsFragmentVisible) {
                onLostFocus();
                mIsFragmentVisible = false;
            }
        }
    }

    /**
     * Broadcast through EventManager; "tabname" is the fragment tag, null if none was given.
     */
    private void postTabChanged(boolean ishidden) {
        Bundle param = new Bundle();
        param.putBoolean("ishidden", ishidden);
        param.putString("tabname", getTag());
        EventManager manager = EventManager.getInstance(getContext());
        manager.sendActionWithExtras("com.baidu.appsearch.coduer.tab.changed", param);
    }

    public boolean isFragmentVisible() {
        return mIsFragmentVisible;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        postTabChanged(hidden);
        // Must be stored before onFocusChange, which reads mHiddenBase.
        mHiddenBase = hidden;
        onFocusChange(!mHiddenBase);
    }

    /**
     * Each child BaseFragment reapplies its own checks, parent visibility included; overrides that
     * skip super leave children out of sync.
     */
    public void onGetFocus() {
        List<Fragment> childFragments = this
                .getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment instanceof BaseFragment) {
                    ((BaseFragment) childFragment).onFocusChange(true);
                }
            }
        }

    }

    public void onLostFocus() {
        List<Fragment> childFragments = this
                .getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment instanceof BaseFragment) {
                    ((BaseFragment) childFragment).onFocusChange(false);
                }
            }
        }
    }

    public void onViewPagerDragVisible(boolean show){}

    /**
     * 用于处理一些onCreate的操作，在onResume这里不一定能被调用到。
     */
    public void onInit() {

    }

    /**
     * Forwards theme changes down the whole tree of child BaseFragments.
     */
    @Override
    public void onThemeChanged() {
        List<Fragment> childFragments = this
                .getChildFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment childFragment : childFragments) {
                if (childFragment instanceof BaseFragment) {
                    ((BaseFragment) childFragment).onThemeChanged();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a Serializable Boolean; onCreate reads it back with getBoolean.
        outState.putSerializable(FRAGMENT_INIT_STATE, mIsInited);
    }

    protected String getFParam() {
        return null;
    }

    protected void finish() {
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();

        // Removes this fragment through its own FragmentManager; commit runs the removal
        // asynchronously.
        transaction.remove(this).commit();
    }

    /**
     * Hook run from onResume before onInit and the focus update.
     */
    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    public void onFragmentStop() {
    }
}
