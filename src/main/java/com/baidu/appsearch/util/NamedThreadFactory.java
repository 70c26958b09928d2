/*
 * Wraps another ThreadFactory and renames each thread it makes to prefix-index, with the index
 * counted from 0 for each factory instance.
 */
package com.baidu.appsearch.util;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named thread generator
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;

    private final ThreadFactory delegate;

    /**
     * Atomic so concurrent newThread calls each take a distinct index.
     */
    private final AtomicInteger threadIndex;

    public NamedThreadFactory(String prefix, ThreadFactory factory) {
        threadIndex = new AtomicInteger(0);
        namePrefix = prefix;
        delegate = factory;
    }

    /**
     * Initialize, use Executors.defaultThreadFactory() as delegate
     * 
     * @param prefix thread name prefix
     */
    public NamedThreadFactory(String prefix) {
        this(prefix, Executors.defaultThreadFactory());
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(r);
        int index = threadIndex.getAndIncrement();
        thread.setName(formatThreadName(index));
        return thread;
    }

    private String formatThreadName(int index) {
        // With prefix "io", the first three threads are named io-0, io-1 and io-2.
        return String.format(Locale.getDefault(), "%s-%d", namePrefix, index);
    }
}
