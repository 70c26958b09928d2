package com.baidu.xray.agent;

/**
 * 运行中的采集状态（进程内共享）。
 */
public final class AgentState {
    /** 是否把带描述的行为记录同时写入日志缓冲 */
    public static boolean logCaptureEnabled;
    /** 低于此耗时（毫秒）的数据库操作不记录 */
    public static long minSqlDuration;
    /** 已记录过用户行为 */
    public static boolean behaviorRecorded;

    /**
     * Holds only static fields and cannot be instantiated.
     */
    private AgentState() {
    }
}
