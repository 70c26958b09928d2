package com.baidu.appsearch.video.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按访问顺序淘汰的定长 Map：超过容量时移除最久未用的项
 */
public class LRUMapQueue<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LRUMapQueue(int maxSize) {
        // The third argument selects access order, so get also refreshes an entry and the least
        // recently used entry is evicted first.
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
