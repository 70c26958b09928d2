package com.baidu.sumeru.sso.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * A helper class to find process name by it's pid.
 *
 */
public final class ProcessNameHelper {

  
  /**
   * The result is part of the listener key, so it must give the same name for a pid on every call.
   */
  public static String getProcessName(Context context, int pid) {
    return findProcessName(context, pid);
  }


  /**
   * Finds the name of the process with the given pid, and returns it.
   *
   * @param context A {@link Context} for the application.
   * @param pid the pid of the process
   * @return name of the process, or an empty string if none matches
   */
  private static String findProcessName(Context context, int pid) {
    // Stays "" when no running process has this pid, so a process that has gone away yields the
    // key "" + pid.
    String currentProcName = "";

    ActivityManager manager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<RunningAppProcessInfo> processList = manager.getRunningAppProcesses();

    for (RunningAppProcessInfo processInfo : processList) {
      try {
        if (processInfo.pid == pid) {
          for (String packageName : processInfo.pkgList) {
            // A package named exactly like the process is preferred; otherwise the raw process
            // name is used.
            if (packageName.equals(processInfo.processName)) {
              currentProcName = packageName;
              return currentProcName;
            }
          }
          currentProcName = processInfo.processName;
          return currentProcName;
        }
      } catch (Exception e) {
        // An entry that throws is skipped and the search goes on.
        continue;
      }
    }

    return currentProcName;
  }
}
