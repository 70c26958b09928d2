package com.baidu.appsearch.util;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测。
 */
public final class AndroidEmulatorUtils {

    private AndroidEmulatorUtils() {
    }

    /** 结果为json数组文本：["true"] 或 ["false"] */
    public static String detectEmulator(Context context) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
        return "[\"" + emulator + "\"]";
    }
}
