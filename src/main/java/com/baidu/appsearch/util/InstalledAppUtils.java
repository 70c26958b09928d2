package com.baidu.appsearch.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 已安装应用工具，实现见AppUtils.InstalledAppUtils。
 */
public final class InstalledAppUtils {

    private InstalledAppUtils() {
    }

    public static final class AppMover {
        private AppMover() {
        }

        public static boolean canInstallOnExternalStorage(Context context, ApplicationInfo info) {
            // Delegates unchanged to AppUtils.InstalledAppUtils.
            return AppUtils.InstalledAppUtils.canInstallOnExternalStorage(context, info);
        }
    }
}
