package com.baidu.xray.agent.crab.block;

/**
 * 卡顿阈值：主线程一条消息处理超过此毫秒数记为卡顿。
 */
public final class BlockThresholdConfig {
    /**
     * Value in milliseconds. It is read live, so a change applies to the next message and the next
     * sampler sleep.
     */
    public static int blockThreshold = 2000;

    private BlockThresholdConfig() {
    }
}
