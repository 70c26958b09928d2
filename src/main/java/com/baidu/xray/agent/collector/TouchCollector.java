package com.baidu.xray.agent.collector;

import android.app.Activity;
import android.view.MotionEvent;

import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.event.model.UserActionEvent;
import com.baidu.xray.agent.transaction.RecordCache;

/**
 * 行为日志：开启收集时把抬手的触摸点记为一条用户行为。
 */
public final class TouchCollector {

    private TouchCollector() {
    }

    public static void dispatchTouchEvent(MotionEvent event, Activity activity) {
        // Only finger-up events are kept, so each tap or gesture end gives one entry.
        if (!AgentConfig.collectUserBehaviorLog || event == null || event.getAction() != MotionEvent.ACTION_UP) {
            return;
        }
        UserActionEvent action = new UserActionEvent();
        action.setTimestamp(System.currentTimeMillis());
        // Falls back to the configured page name when no activity is given.
        action.setPageName(activity == null ? AgentConfig.pageName : activity.getClass().getName());
        action.setEventType("touch");
        action.setControlId("");
        action.setExtraParam("");
        // Converts raw screen coordinates to dp with truncation. For example, 540 px at density
        // 3.0 gives 180.
        action.setDescription("(" + (int) (event.getRawX() / AgentConfig.density) + ","
                + (int) (event.getRawY() / AgentConfig.density) + ")");
        RecordCache.insertCache(action, "ir");
    }
}
