package com.baidu.appsearch.countmanager;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 倒计时的统一管理，应用关闭时全部取消。
 */
public final class CountdownManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static CountdownManager instance;

    /**
     * A HashMap is not thread-safe, so only touch it inside synchronized methods.
     */
    private final Map<String, CountDownTimer> timers = new HashMap<String, CountDownTimer>();

    private CountdownManager() {
    }

    public static synchronized CountdownManager getInstance() {
        if (instance == null) {
            instance = new CountdownManager();
        }
        return instance;
    }

    /** 取消并清除全部倒计时 */
    public synchronized void reset() {
        // Cancel before clearing so no timer keeps ticking after it leaves the map.
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
    }
}
