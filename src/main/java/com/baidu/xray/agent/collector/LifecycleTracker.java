package com.baidu.xray.agent.collector;

import com.baidu.xray.agent.upload.AgentManager;

/**
 * 应用前后台切换：把内存中缓冲的采集数据写入本地库。
 */
public final class LifecycleTracker {

    private LifecycleTracker() {
    }

    public static void appLife() {
        // Called on every foreground or background switch. The null argument carries no record of
        // its own.
        AgentManager.getInstance().getDataConfig().addRecord(null);
    }
}
