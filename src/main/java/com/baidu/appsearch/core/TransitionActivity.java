/*
 * Transition activity built on CommonActivity. It applies the theme before the container is
 * created, refuses to create a container when launched within one second of the previous attempt,
 * and delays container data loading by 400 ms. On back, when the container does not consume the
 * press, it either opens a message event to go home or finishes.
 */
package com.baidu.appsearch.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.baidu.appsearch.core.container.base.ContainerInfo;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 作为转场的activity
 */
@Instrumented
public class TransitionActivity extends CommonActivity {
    /**
     * Static, so the throttle applies across all instances. A launch 600 ms after the previous one
     * gives a span of 600, below 1000, so creation fails and CommonActivity shows its error toast
     * and finishes. A failed attempt still updates this value, so launches every 900 ms keep
     * failing; Math.abs also rejects a clock that moved back less than a second.
     */
    private static long lastStartTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Applied before super.onCreate, so the content view that CommonActivity builds there uses
        // this theme.
        Utility.ThemeAttrHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * 创建container
     *
     * @param info container的info
     * @return 是否成功创建
     */
    @Override
    protected boolean createContainer(ContainerInfo info) {
        long startTime = System.currentTimeMillis();
        long span = startTime - lastStartTime;
        lastStartTime = startTime;
        if (Math.abs(span) < 1000) {
            return false;
        }
        return super.createContainer(info);
    }

    @Override
    protected void initContainerData() {

        Handler handler = new Handler();
        // Runs 400 ms later on the main thread instead of at once as in the base class.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                container.onInitData();

            }
        }, 400);
    }

    @Override
    public void onBackPressed() {
        if (!container.onBackPressed()) {
            Intent intent = getIntent();
            // When need_back2home is true, the activity opens a message event through JumpUtils
            // instead of finishing; super.onBackPressed is never called here.
            if (intent != null && intent.getBooleanExtra("need_back2home", false)) {
                MessageEvent messageEvent = new MessageEvent(29);
                JumpUtils.open(this, messageEvent);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);

        super.onWindowFocusChanged(hasFocus);

        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
