package com.baidu.xray.agent.collector;

import android.app.Activity;
import android.view.MotionEvent;

import com.baidu.xray.agent.XraySDK;

/**
 * URL 记录开启时，触摸事件按行为日志记录。
 */
public final class TouchEventRecorder {

    private TouchEventRecorder() {
    }

    public static void urlRecordEvent(MotionEvent event, Activity activity) {
        // A touch is recorded only when both this URL switch and collectUserBehaviorLog are on.
        if (XraySDK.getAgentConfig().isUrlRecordEnabled()) {
            TouchCollector.dispatchTouchEvent(event, activity);
        }
    }
}
