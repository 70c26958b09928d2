/*
 * Lists running application processes and finds the name of the current process.
 * getRunningProcesses refreshes a shared static list at most once per two seconds and gives each
 * caller a copy. getCurrentProcessName keeps the name it finds in a static field. When reading
 * /proc gives no name, it falls back to that process list and then to the platform's own process
 * name.
 */
package com.baidu.appsearch.permissiongranter;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程相关工具类。
 */
public final class ProcessUtils {
    // 进程名缓存
    private static String processName = "";
    // 缓存最近2秒内获取到的应用运行进程信息
    public static List<ActivityManager.RunningAppProcessInfo> cachedProcesses = new ArrayList<ActivityManager.RunningAppProcessInfo>();
    // 上次获取到应用运行进程信息时间
    public static long lastUpdateTime = 0;

    /**
     * 获取正在运行的应用程序。
     *
     * @param context
     *            上下文
     * @return 返回运行进程信息
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        // Callers always get this fresh copy, so changing the returned list never alters the
        // shared cache.
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();

        // Locking on the cache list serializes refresh and copy across threads.
        synchronized (cachedProcesses) {
            long now = System.currentTimeMillis();
            // 如果缓存没过期，使用缓存
            if (now - lastUpdateTime <= 2 * 1000 && cachedProcesses != null) {
                list.addAll(cachedProcesses);
                return list;
            }

            cachedProcesses.clear();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // From Lollipop on, processes are derived from up to 500 running services: one entry
            // per process name, with the pid of the first service seen. Processes without a
            // running service are not listed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, ActivityManager.RunningAppProcessInfo> procs = new HashMap<String, ActivityManager.RunningAppProcessInfo>();
                List<ActivityManager.RunningServiceInfo> services = null;
                try {
                    services = am.getRunningServices(500);
                } catch (Throwable e) {
                    if (PermissionManager.DEBUG) {
                        e.printStackTrace();
                    }
                }
                if (services != null) {
                    for (ActivityManager.RunningServiceInfo s : services) {
                        if (!procs.containsKey(s.process)) {
                            try {
                                // The entry starts with no package list. uid comes from the
                                // service, and packages come from PackageManager for that uid. A
                                // RuntimeException skips only this process.
                                ActivityManager.RunningAppProcessInfo ai = new ActivityManager.RunningAppProcessInfo(
                                        s.process, s.pid, null);
                                ai.uid = s.uid;
                                ai.pkgList = context.getPackageManager().getPackagesForUid(s.uid);
                                procs.put(s.process, ai);
                            } catch (RuntimeException e) {
                                if (PermissionManager.DEBUG) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                if (procs.values().size() > 0) {
                    cachedProcesses.addAll(procs.values());
                }
            } else {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
                try {
                    runningProcesses = am.getRunningAppProcesses();
                } catch (Exception e) {
                    if (PermissionManager.DEBUG) {
                        e.printStackTrace();
                    }
                }
                if (runningProcesses != null && runningProcesses.size() > 0) {
                    cachedProcesses.addAll(runningProcesses);
                }
            }
            // The timestamp advances even when both lookups failed, so an empty result is also
            // served for the next two seconds.
            lastUpdateTime = now;
            list.addAll(cachedProcesses);
            return list;
        }
    }

    /**
     * 获取当前进程名
     *
     * @param context
     *            上下文
     * @return 当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        // An empty name means none was found yet, so the lookup is retried on every call until one
        // succeeds.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        int currentPid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            // cmdline holds the process's arguments separated by NUL characters. trim strips those
            // trailing NULs, since it removes all characters up to and including space. An empty
            // file makes readLine return null, and the resulting exception is caught.
            reader = new BufferedReader(new FileReader(new File(
                    "/proc/" + currentPid + "/cmdline")));
            processName = reader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Falls back to matching this pid against the running processes, then (API 28+) to the name
        // the system gives this process. If neither finds it, an empty string is returned.
        if (TextUtils.isEmpty(processName)) {
            List<ActivityManager.RunningAppProcessInfo> procs = getRunningProcesses(context);
            for (ActivityManager.RunningAppProcessInfo info : procs) {
                if (info.pid == currentPid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(processName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }

        return processName;

    }
}
