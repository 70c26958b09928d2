package com.baidu.xray.agent.collector;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 公共信息：当前电量（百分比）。
 */
public final class CommonInfo {
    private static Context appContext;

    private CommonInfo() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static int getLevel() {
        if (appContext == null) {
            return -1;
        }
        // Passing a null receiver returns the sticky battery broadcast without registering
        // anything.
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Percentage from level and scale. For example, 45 of 50 gives 90. Returns -1 when either
        // value is unusable.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
