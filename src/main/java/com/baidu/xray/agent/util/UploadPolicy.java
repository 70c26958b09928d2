/*
 * Buffers records in a LinkedList with a fixed capacity. The plain add methods evict the oldest
 * entry when full. addRecord instead writes the whole buffer as a JSONArray to
 * DataUploader.saveData, tagged with the current time and batchType, and then clears it. Passing
 * null to addRecord forces that write without adding anything. Only addRecord is synchronized.
 */
package com.baidu.xray.agent.util;

import java.util.LinkedList;

import com.baidu.xray.agent.upload.DataUploader;

import org.json.JSONArray;

public class UploadPolicy<E> extends LinkedList<E> {

    /**
     * Threshold used both for eviction in the add overrides and for flushing in addRecord.
     */
    private final int capacity;

    /**
     * Passed through to saveData unchanged; -1 when the one-argument constructor is used.
     */
    private final int batchType;

    public UploadPolicy(int capacity) {
        this(capacity, -1);
    }

    public UploadPolicy(int capacity, int batchType) {
        this.capacity = capacity;
        this.batchType = batchType;
    }

    private void flushToDatabase() {
        if (size() == 0) {
            Logger.info("缓存数据为空！！！");
            return;
        }
        Logger.info("插入数据库操作..." + "size = " + size());
        long time = System.currentTimeMillis();
        try {
            // The list is cleared only after saveData returns normally, so if saving throws, the
            // records stay buffered for the next flush.
            JSONArray jsonArray = new JSONArray(this);
            DataUploader.getInstance().saveData(jsonArray, time, batchType);

            this.clear();
        } catch (Exception e) {
            Logger.error("insert database error!!!!!", e);
        }
    }

    @Override
    public void add(int index, E data) {
        // Drops the head of the list so the size never grows past capacity through this method.
        if (size() == this.capacity) {
            removeFirst();
        }
        super.add(index, data);
    }

    @Override
    public boolean add(E e) {
        if (size() == this.capacity) {
            removeFirst();
        }
        return super.add(e);
    }

    /**
     * 向内存中插入一条数据，内存中的数据大于等于阈值时写入数据库；传入null时只写入数据库
     *
     * @return true 插入成功
     */
    public synchronized boolean addRecord(E e) {
        if (e == null) {
            flushToDatabase();
            return false;
        }
        Logger.info("插入一条数据到内存...");
        // 达到阈值时先写入数据库，不覆盖原有数据
        if (size() >= capacity) {
            flushToDatabase();
        }
        return super.add(e);

    }

    @Override
    public String toString() {
        // Elements are joined with no separator; an empty list yields "".
        StringBuilder builder = new StringBuilder();
        for (E traceData : this) {
            builder.append(traceData.toString());
        }
        return builder.toString();
    }
}
