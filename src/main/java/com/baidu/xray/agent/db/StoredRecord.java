package com.baidu.xray.agent.db;

/**
 * 本地库中的一条采集数据（加密后的内容、写入时间、类型：0 性能数据，1 日志）。
 */
public final class StoredRecord {
    /**
     * This is the row's _id; pass the last one read to deleteUpTo. Only EventDatabase can build
     * these, since the constructor is package-private.
     */
    private final long id;
    private final String payload;
    private final long timestamp;

    StoredRecord(long id, String payload, long timestamp) {
        this.id = id;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
