/*
 * Base for containers. It stores the info from onCreate, and when the view is created it records
 * the activity, fragment, parent and a context before handing over to the subclass's
 * onCreateView(Bundle). The other lifecycle callbacks are empty defaults, onBackPressed and
 * isTarget return false, and onCreate returns null, so a plain container has no children. onCreate
 * must run before getPageStatisticKey, which reads the from field of the stored info.
 */
package com.baidu.appsearch.core.container.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 容器组件顶层抽象类
 */
@Keep
public abstract class BaseContainer implements Containerable {
    // 容器信息参数
    protected ContainerInfo mInfo;
    // 容器ID
    int mContainerId;
    // 容器参数
    protected Bundle mBundle;
    // 与之相关联的Activity
    protected FragmentActivity mActivity;
    // 与之相关联的Fragment
    protected Fragment mFragment;
    // 与之关联的ViewGroup
    protected ViewGroup mParent;

    /**
     * Set once. Later onCreateView calls keep the first context unless setContext replaces it.
     */
    private Context mContext;

    @Override
    public Pair<List<Containerable>, List<ContainerInfo>> onCreate(ContainerInfo info) {
        // 保存容器信息
        mInfo = info;
        // A null pair makes ContainerHelper stop recursing below this container.
        return null;
    }

    @Override
    public final View onCreateView(FragmentActivity activity, Fragment fragment, ViewGroup parent,
            Bundle savedInstanceState) {
        mActivity = activity;
        mFragment = fragment;
        // When no activity is passed, the fragment must be non-null: the application context comes
        // from it and the activity is looked up from it. When an activity is passed, the activity
        // itself serves as the context.
        if (mContext == null) {
            if (mActivity == null) {
                mContext = mFragment.getContext().getApplicationContext();
                mActivity = mFragment.getActivity();
            } else {
                mContext = mActivity;
            }
        }
        mParent = parent;
        return onCreateView(savedInstanceState);
    }

    @Override
    public final void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public String getPageStatisticKey() {

        return mInfo.mFrom;
    }

    @Override
    public abstract View onCreateView(Bundle savedInstanceState);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onLostFocus() {

    }

    @Override
    public void onGetFocus() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean isTarget() {
        return false;
    }

    @Override
    public void onViewPagerDragVisible(boolean visible) {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void setDependency(List<Containerable> containers) {

    }

    @Override
    public void kill() {

    }

    @Override
    public void onInitData() {
    }
}
