package com.baidu.xray.agent.crab.block;

import android.content.Context;
import android.os.Looper;
import android.util.Printer;

import com.baidu.xray.agent.event.model.LogRecord;
import com.baidu.xray.agent.transaction.RecordCache;

/**
 * 卡顿监测：主线程每条消息的处理时长超过阈值时记一条卡顿（类型 block），附最近采样的堆栈。
 */
public final class BlockMonitor implements Printer {
    private static BlockMonitor instance;
    private long dispatchStart;

    private BlockMonitor() {
    }

    public static synchronized BlockMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BlockMonitor();
        }
        return instance;
    }

    public void start() {
        // This replaces any Printer already set on the main looper, and stop clears it without
        // restoring the old one.
        Looper.getMainLooper().setMessageLogging(this);
    }

    public void stop() {
        Looper.getMainLooper().setMessageLogging(null);
    }

    @Override
    public void println(String x) {
        // The looper logs one ">>>>> Dispatching" line before each message and one "<<<<<
        // Finished" line after it. The time between the two is the cost.
        if (x.startsWith(">>>>> Dispatching")) {
            dispatchStart = System.currentTimeMillis();
        } else if (x.startsWith("<<<<< Finished") && dispatchStart > 0) {
            long cost = System.currentTimeMillis() - dispatchStart;
            dispatchStart = 0;
            // With the default 2000, a message taking 2300 ms is recorded as "block 2300ms" plus
            // the latest sampled stack. The stack is empty if the sampler was never created.
            if (cost >= BlockThresholdConfig.blockThreshold) {
                BlockCatchMonitor catcher = BlockCatchMonitor.peekInstance();
                RecordCache.insertCache(new LogRecord(System.currentTimeMillis(), "block " + cost + "ms\n"
                        + (catcher == null ? "" : catcher.getLastStack())), "block");
            }
        }
    }
}
