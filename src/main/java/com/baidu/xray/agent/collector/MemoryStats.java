/*
 * Gathers memory and data-partition figures for reports. init stores the first context and its
 * ActivityManager. System-wide figures come from ActivityManager.MemoryInfo and are reduced to
 * megabytes, and the per-process figure comes from Debug.MemoryInfo. The text reports pass byte
 * counts to DomainUtils.formatSize. The app's private dirty memory is cached in an AtomicInteger
 * and refreshed only after a 5 second gap.
 */
package com.baidu.xray.agent.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.baidu.xray.agent.util.DomainUtils;
import com.baidu.xray.agent.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryStats {
    private static ActivityManager activityManager;
    private static Context mContext;
    /**
     * Holds the time of the most recent getAppUsedMem call, not of the most recent refresh.
     */
    private static long lastMemUpdateTime;
    private static AtomicInteger appUsedMem = new AtomicInteger(0);

    public static int getTotalMem() {
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            // Bytes become whole megabytes by truncation: 3221225472 bytes gives 3072. Without
            // init, the null manager throws and the catch returns 0.
            return (int) (info.totalMem / (1024 * 1024));
        } catch (Exception e) {
            Logger.error("getTotalMem error");
            return 0;
        }
    }

    /**
     * 系统可用内存
     *
     * @return
     */
    public static int getAvailMem() {
        if (activityManager == null) {
            // -1 marks a missing ActivityManager, distinct from a real 0 MB reading.
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return (int) (info.availMem / (1024 * 1024));
    }

    /**
     * 获取当前应用程序占用的私有脏内存（MB），5 秒内重复调用返回上次的值
     */
    public static int getAppUsedMem() {
        // The timestamp is reset on every call below, so a refresh happens only when more than
        // 5000 ms have passed since the previous call. The first call always refreshes because
        // lastMemUpdateTime starts at 0.
        if (System.currentTimeMillis() - lastMemUpdateTime > 5000) {
            long time = System.currentTimeMillis();
            if (activityManager == null) {
                return 0;
            }
            int[] pids = new int[]{android.os.Process.myPid()};
            Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pids);
            Debug.MemoryInfo info = memInfo[0];
            if (info != null) {
                Logger.debug("getAppUsedMem cost time: " + (System.currentTimeMillis() -
                        time));
                // getTotalPrivateDirty is in kilobytes, so dividing by 1024 gives megabytes, e.g.
                // 51200 kB becomes 50.
                appUsedMem.set(info.getTotalPrivateDirty() / 1024);
            }
        }
        lastMemUpdateTime = System.currentTimeMillis();
        return appUsedMem.get();
    }

    public static long getDataAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat;
        long Total = 0;
        try {
            stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // The result is in bytes, e.g. 1000 free blocks of 4096 bytes give 4096000; on failure
            // it stays 0.
            Total = availableBlocks * blockSize;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Total;
    }

    /**
     * application 可用内存
     *
     * @return
     */
    public static long getAppAvailableMem() {
        long memMax = Runtime.getRuntime().maxMemory();
        long memUsed = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();
        // Heap headroom is the maximum heap minus the used heap: with max 256 MB, total 64 MB and
        // free 16 MB, used is 48 MB and headroom is 208 MB.
        long mAppAviableMem = memMax - memUsed;

        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long mSysAvailableMem = memoryInfo.availMem;
        // Returns the smaller of heap headroom and system available memory, in bytes, so with 150
        // MB free system-wide the example above returns 150 MB.
        return mAppAviableMem > mSysAvailableMem ? mSysAvailableMem : mAppAviableMem;
    }

    /**
     * 获取内存信息明细
     *
     * @return
     */
    public static String getMemInfo() {
        StringBuilder sb = new StringBuilder();
        if (activityManager == null) {
            return sb.toString();
        }

        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            // Sizes from ActivityManager.MemoryInfo are bytes and go straight to formatSize.
            sb.append("isLowMem: ").append(info.lowMemory ? "yes" : "no").append("\n");

            sb.append("availMem: ").append(DomainUtils.formatSize(info.availMem)).append("\n");
            sb.append("threshold: ").append(DomainUtils.formatSize(info.threshold)).append("\n");

            int[] pids = new int[]{android.os.Process.myPid()};
            Debug.MemoryInfo me = activityManager.getProcessMemoryInfo(pids)[0];
            if (me != null) {
                sb.append("totalPrivateDirty: ").
                        append(DomainUtils.formatSize(me.getTotalPrivateDirty() * 1024L)).append("\n");
                sb.append("totalPss: ").
                        append(DomainUtils.formatSize(me.getTotalPss() * 1024L)).append("\n");
                sb.append("totalSharedDirty: ").
                        append(DomainUtils.formatSize(me.getTotalSharedDirty() * 1024L)).append("\n");

            }

        } catch (Exception e) {
            Logger.exception("getMemInfo error!!!", e);
        }

        return sb.toString();
    }

    /**
     * 获取系统内存信息
     *
     * @return
     */
    public static String getSysMemInfo() {
        StringBuilder sb = new StringBuilder();
        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            int i = 0;
            String line = null;
            while ((line = br.readLine()) != null) {
                // Only the first five lines of /proc/meminfo are kept, and reading stops at the
                // sixth.
                if (i++ < 5) {
                    sb.append(line).append("\n");
                } else {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            Logger.exception("getSysMemInfo fail.", e);
        } catch (IOException e) {
            Logger.exception("getSysMemInfo fail.", e);
        } catch (Exception e) {
            Logger.exception("getSysMemInfo fail.", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return sb.toString();
    }

    public static void init(Context context) {
        // The first call wins, and the ActivityManager stored here is what most other methods
        // depend on.
        if (mContext == null) {
            mContext = context;
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

}
