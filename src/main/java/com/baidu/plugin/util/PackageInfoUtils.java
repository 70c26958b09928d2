/*
 * Reads package information from an archive file, returning null when the package manager returns
 * null or throws anything.
 */
package com.baidu.plugin.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtils {
    public static PackageInfo getArchivePackageInfo(PackageManager pm, String archiveFilePath, int flags) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageArchiveInfo(archiveFilePath, flags);
        } catch (Throwable t) {
            // ignore, return null
        }

        return packageInfo;
    }
}
