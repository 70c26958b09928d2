package com.baidu.xray.agent.info;

import com.baidu.xray.agent.ui.lifecycle.ActivityStateTracker;

/**
 * 进程信息：当前存活的页面（Activity）数。
 */
public final class ProcessInfo {

    private ProcessInfo() {
    }

    public static int getPageCount() {
        // The count is activities created minus destroyed, so stopped activities that are still
        // alive are included.
        return ActivityStateTracker.getActivityCount();
    }
}
