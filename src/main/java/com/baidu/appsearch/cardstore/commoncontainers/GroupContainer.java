/*
 * Base for containers that host an ordered list of child containers inside one root view. onCreate
 * builds the children from GroupContainerInfo through ContainerFactoryRegistry and returns them
 * with their infos. onCreateView then gets the root from the subclass's getRootView and adds each
 * child's view in list order. Lifecycle, focus, theme, save-state and activity-result callbacks
 * run the base class first and then reach each child in the same order. All of them read
 * mContainerables, so onCreate must run before any of them. onBackPressed and isTarget stop at the
 * first child that returns true.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.core.container.info.GroupContainerInfo;

import java.util.List;

/**
 * 顺序排列的容器Group
 *
 */
@Keep
public abstract class GroupContainer extends BaseContainer {

    /**
     * Null until onCreate. Its order is creation order, which is also view order and dispatch
     * order.
     */
    protected List<Containerable> mContainerables;    //需要将子容器顺序排列的容器

    protected ViewGroup mRoot;

    protected abstract ViewGroup getRootView();

    @Override
    public Pair<List<Containerable>, List<ContainerInfo>> onCreate(ContainerInfo info) {
        mInfo = info;
        GroupContainerInfo data = (GroupContainerInfo) mInfo.getData();
        // Children are made from data.mContainerInfos, and the returned pair holds the created
        // list next to that same info list.
        mContainerables = (ContainerFactoryRegistry.getInstance())
                .createContainers(data.mContainerInfos);
        return new Pair<List<Containerable>, List<ContainerInfo>>(mContainerables,
                data.mContainerInfos);
    }

    @Override
    public View onCreateView(Bundle savedState) {
        // The root must exist before initChildView, since each child gets mRoot as its parent and
        // its view is added to it.
        mRoot = getRootView();
        initChildView(savedState);
        return mRoot;
    }

    /**
     * 初始化子容器的view
     */
    protected void initChildView(Bundle savedState) {
        for (int i = 0; i < mContainerables.size(); i++) {
            Containerable containerable = mContainerables.get(i);
            // Each child receives the whole sibling list, itself included, as its dependency, plus
            // this container's bundle, before its view is created.
            containerable.setDependency(mContainerables);
            containerable.setBundle(mBundle);
            View view = containerable.onCreateView(mActivity, mFragment, mRoot, savedState);
            // A child that returns no view is skipped. The rest are appended in order, so a
            // FrameLayout root stacks later children on top and a vertical LinearLayout puts them
            // below.
            if (view != null) {
                mRoot.addView(view);
            }
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onInitData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onPause();
        }
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onGetFocus();
        }
    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onLostFocus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onDestroyView();
        }
    }

    /**
     * 处理ActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 将onBackPressed事件向子容器传递，若有一个子容器处理了该事件，不再向下传递，并且返回true
     */
    @Override
    public boolean onBackPressed() {
        // The base class is not called here. With children A, B and C where B returns true, C is
        // never asked and the result is true; if none handle it, the result is false.
        for (int i = 0; i < mContainerables.size(); i++) {
            if (mContainerables.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onSaveInstanceState(outState);
        }
    }

    public List<Containerable> getContainerables() {
        // Returns the field itself, so callers see the same list the dispatch loops use.
        return mContainerables;
    }

    @Override
    public boolean isTarget() {
        // True as soon as any child is a target; otherwise the base class's answer is used.
        for (int i = 0; i < mContainerables.size(); i++) {
            if (mContainerables.get(i).isTarget()) {
                return true;
            }
        }
        return super.isTarget();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        for (int i = 0; i < mContainerables.size(); i++) {
            mContainerables.get(i).onThemeChanged();
        }
    }
}
