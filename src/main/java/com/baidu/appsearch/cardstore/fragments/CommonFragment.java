/*
 * Hosts a container inside a fragment and forwards each lifecycle, focus, theme and visibility
 * callback from BaseFragment to it. onCreate takes the ContainerInfo from saved state first, then
 * from the "info" argument. It builds the container through ContainerFactoryRegistry unless
 * newInstance already injected one. If either step yields nothing, it calls finish() and leaves
 * container null, which is why each later callback checks for null. onSaveInstanceState writes the
 * info under the same key that onCreate reads back.
 */
package com.baidu.appsearch.cardstore.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerHelper;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.fragments.BaseFragment;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * Fragment that hosts a container.
 */
@Instrumented
public class CommonFragment extends BaseFragment {
    /**
     * Either injected by newInstance or created in onCreate. It stays null when onCreate bailed
     * out early.
     */
    private Containerable container;
    /**
     * Kept across recreation through the "key_container_info" entry written in
     * onSaveInstanceState.
     */
    private ContainerInfo containerInfo;

    /**
     * Both values are set on fields rather than in the arguments Bundle. If the framework
     * recreates the fragment through its no-arg constructor, both are null again. onCreate then
     * recovers the info from saved state and rebuilds the container from the registry.
     */
    public static CommonFragment newInstance(ContainerInfo containerInfo, Containerable container) {
        CommonFragment fragment = new CommonFragment();
        fragment.containerInfo = containerInfo;
        fragment.container = container;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Saved state takes precedence. The arguments are only consulted when no info was restored
        // or injected.
        if (savedInstanceState != null) {
            containerInfo = (ContainerInfo) savedInstanceState.getSerializable("key_container_info");
        }
        Bundle args = getArguments();
        if (containerInfo == null) {
            if (args != null) {
                containerInfo = (ContainerInfo) args.getSerializable("info");
                if (containerInfo == null) {
                    // Each early return must repeat the exit trace call so it pairs with the enter
                    // call at the top of the method.
                    finish();
                    XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
                    return;
                }
            } else {
                finish();
                XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
                return;
            }
        }

        if (container == null) {
            // The factory may return null for info it cannot handle. That is treated like missing
            // info: the fragment finishes without a container.
            container = ContainerFactoryRegistry.getInstance().createContainer(containerInfo);
            if (container == null) {
                finish();
                XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
                return;
            }
        }
        ContainerHelper.onCreate(container, containerInfo);
        // args can be null here when the info came from saved state or from newInstance. That null
        // Bundle is passed through to the container.
        container.setBundle(args);
        
    XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        if (container != null) {
            mRootView = container.onCreateView(getActivity(), this, parent, savedInstanceState);
        } else {
            // Keeps onCreateView from returning null when onCreate finished without a container.
            mRootView = new View(getActivity());
            
        }

        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return mRootView;
    }

    @Override
    public void onInit() {
        super.onInit();
        if (container != null) {
            container.onInitData();
        }

    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        if (container != null) {
            container.onGetFocus();
        }

    }

    @Override
    public void onLostFocus() {
        super.onLostFocus();
        if (container != null) {
            container.onLostFocus();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (container != null) {
            container.onResume();

        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (container != null) {
            container.onPause();
        }
    }
    
    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (container != null) {
            container.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        if (container != null) {
            container.onDestroyView();
        }
        
    XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when containerInfo is null, so a later onCreate may restore null and fall
        // back to the arguments.
        outState.putSerializable("key_container_info", containerInfo);
        if (container != null) {
            container.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewPagerDragVisible(boolean visible) {
        super.onViewPagerDragVisible(visible);
        // Drag visibility is only forwarded once mIsInited is set, so the container does not see
        // it before onInit has run.
        if (container != null && mIsInited) {
            container.onViewPagerDragVisible(visible);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Like the other callbacks, this is skipped if onCreate finished without a container.
        if (container != null) {
            container.onThemeChanged();
        }
    }
    
}
