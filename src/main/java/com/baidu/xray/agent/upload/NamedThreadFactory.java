/*
 * Creates threads for executors, named from a fixed tag, the given prefix and a running count
 * starting at 1.
 */
package com.baidu.xray.agent.upload;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义的线程工厂
 */
public class NamedThreadFactory implements ThreadFactory {

    final AtomicInteger threadCounter = new AtomicInteger(1);
    final ThreadGroup threadGroup;
    final String threadNamePrefix;

    public NamedThreadFactory(String prefix) {
        SecurityManager secure = System.getSecurityManager();
        this.threadGroup = (secure == null) ? Thread.currentThread().getThreadGroup() : secure.getThreadGroup();
        this.threadNamePrefix = "QAPM_" + prefix + "-";
    }

    @Override
    public Thread newThread(Runnable target) {
        // Uses the security manager's thread group if one is set, else the creator's; stack size 0
        // leaves the default. Daemon status and priority are reset to non-daemon and normal (5),
        // whatever the creating thread had.
        Thread thread = new Thread(this.threadGroup, target, this.threadNamePrefix + this.threadCounter.getAndIncrement(), 0L);

        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        if (thread.getPriority() != 5) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }

        return thread;
    }
}
