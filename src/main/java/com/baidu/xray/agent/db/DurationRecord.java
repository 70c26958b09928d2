package com.baidu.xray.agent.db;

import com.baidu.xray.agent.event.model.EventRecord;

/**
 * 带耗时的采集记录（数据库操作等）。
 */
public interface DurationRecord extends EventRecord {
    /**
     * How long the recorded operation took, carried alongside the EventRecord data.
     */
    long getDuration();
}
