/*
 * Hosts a Containerable built from the launching intent and forwards activity results, lifecycle
 * calls, back presses, saved state, configuration changes and the isTarget query to it. onCreate
 * takes a ContainerInfo from the serializable info extra or, failing that, parses the info_json
 * extra. It calls createContainer, then runs ContainerHelper.onCreate, setBundle, onCreateView,
 * setContentView and initContainerData in that order. When no container can be built, the activity
 * shows an error toast and finishes, and the forwarding methods here check container for null.
 * Subclasses change creation and data loading by overriding createContainer and initContainerData.
 */
package com.baidu.appsearch.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.core.container.base.ContainerFactoryRegistry;
import com.baidu.appsearch.core.container.base.ContainerHelper;
import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.slide.SwipeBackActivity;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集成ed容器的基类activity
 */

@Instrumented
public class CommonActivity extends SwipeBackActivity {
    /**
     * Null until createContainer succeeds, and it stays null for the whole life of an activity
     * whose creation failed.
     */
    protected Containerable container;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (container != null) {
            container.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        Intent intent = getIntent();
        super.onCreate(savedInstanceState);
        // A serializable ContainerInfo takes precedence; the JSON extra is read only when it is
        // absent, and a JSON parse failure leaves info null, so the failure path below runs.
        ContainerInfo info = (ContainerInfo) intent.getSerializableExtra("info");
        if (info == null) {
            String jsonStr = intent.getStringExtra("info_json");
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    info = ContainerFactoryRegistry.getInstance()
                            .parseContainerInfo(new JSONObject(jsonStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!createContainer(info)) {
            //当创建失败是的处理
            Utility.ThemeAttrHelper.showToast(this, com.baidu.appsearch.common.R.string.hot_app_card_error, true);
            finish();
            // The trace exit call must also be made on this early return, so that it pairs with
            // the enter call at the top of onCreate.
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        if (info != null) {
            // mFrom is set after createContainer has run, so the container factory sees info
            // without it, while ContainerHelper.onCreate below sees it.
            info.mFrom = intent.getStringExtra("extra_fpram");
        }
        ContainerHelper.onCreate(container, info);
        container.setBundle(intent.getExtras());
        // The view is built first and set as content, then initContainerData loads data, since
        // data loading needs the view to exist.
        View rootView = container.onCreateView(this, null, null, savedInstanceState);
        setContentView(rootView);

        // Swipe-back stays enabled unless the intent passes enable_swipe as false.
        setSwipeGestureEnabled(intent.getBooleanExtra("enable_swipe", true));

        this.initContainerData();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Returns false for a null info, or when the registry builds no container for it; either
     * result sends onCreate down its toast-and-finish path.
     */
    protected boolean createContainer(ContainerInfo info) {
        if (info == null) {
            return false;
        }
        container = ContainerFactoryRegistry.getInstance().createContainer(info);
        return container != null;
    }

    /**
     * 先创建根view，然后获取数据
     */
    protected void initContainerData() {
        if (container != null) {
            container.onInitData();
        }
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // After the super call, the container gets onResume then onGetFocus here, and onPause then
        // onLostFocus in onPause.
        if (container != null) {
            container.onResume();
            container.onGetFocus();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        if (container != null) {
            container.onPause();
            container.onLostFocus();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        if (container != null) {
            container.onStop();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public void onBackPressed() {
        // The container handles the back press first; when it returns true the press is consumed
        // and super is skipped.
        if (container != null) {
            if (container.onBackPressed()) return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // The view teardown comes after super.onDestroy, and it is skipped when creation failed.
        if (container != null) {
            container.onDestroyView();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (container != null) {
            container.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean isTarget() {
        // Answers false when no container exists.
        if (container != null) {
            return container.isTarget();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (container != null) {
            container.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);

        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
